package com.lorverel.api.anchor;

/** A placeable anchor's stored configuration. */
public interface IAnchorConfig {

    /** The anchor type this config belongs to. */
    IAnchorType type();
}
