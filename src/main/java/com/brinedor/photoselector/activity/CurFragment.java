/*
 * An enum with the single value files, which the picker stores after showing its grid.
 */
package com.brinedor.photoselector.activity;

/** Which fragment the photo picker shows. */
public enum CurFragment {
    files
}
