/*
 * A pass-through Glide model loader: the fetched data is the model object itself. A decoder for
 * that type, such as ApplicationIconDecoder for ApplicationInfo, therefore receives the object
 * unchanged.
 */
package com.vg.fastboost.utils.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

public class ObjectModelLoader<Result, Source extends Result> implements ModelLoader<Source, Result> {

    @Override
    public DataFetcher<Result> getResourceFetcher(Source source, int width, int height) {
        return new ObjectFetcher<>(source);
    }

    private static class ObjectFetcher<Source, Result> implements DataFetcher<Result> {
        private final Source data;

        public ObjectFetcher(Source data) {
            this.data = data;
        }

        /**
         * Nothing is opened or loaded, so there is nothing to release or cancel.
         */
        @Override
        public void cleanup() {

        }

        @Override
        public void cancel() {

        }

        @Override
        public Result loadData(Priority priority) throws Exception {
            // The outer bound "Source extends Result" is what makes this unchecked cast hold.
            return (Result) this.data;
        }

        @Override
        public String getId() {
            // Used as the cache id, so two models with equal toString output share cache entries.
            return data.toString();
        }
    }
}
