// Stand-in for the commonlibs HttpMethod: how an AsyncBeanRequest sends its params.
package com.anzewei.commonlibs.net;

public enum HttpMethod {
    HttpPost, HttpUpload
}
