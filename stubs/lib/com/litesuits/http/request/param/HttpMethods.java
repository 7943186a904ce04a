// Stand-in for LiteHttp's HttpMethods (not served): the one method that RequestUtil uses.
package com.litesuits.http.request.param;

public enum HttpMethods {
    Post
}
