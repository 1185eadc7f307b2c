package com.fennovex.utils.placeholder;

/**
 * 容器可用后通过 EventBus 发送的事件
 */
public class Placeholder {
}
