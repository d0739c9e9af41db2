/*
 * SINGER keeps only the latest such request live; BOTH runs alongside others.
 */
package com.dranemex.indoor.net;

public enum RequestType {
    SINGER, BOTH;
}
