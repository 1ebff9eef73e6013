/*
 * A unit of blocking work that produces a result and can be cancelled.
 */
package com.selnoza.request;

public interface RequestCommand {
    Object request() throws Exception;

    void cancel();
}
