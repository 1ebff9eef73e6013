/*
 * Receives a command's result or its exception, each tagged so that requests can be told apart.
 */
package com.selnoza.request;

public interface Requestable {
    void setData(int tag, Object data);

    void setException(int tag, Exception e);
}
