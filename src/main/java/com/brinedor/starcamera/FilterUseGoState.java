package com.brinedor.starcamera;

/**
 * Where a filter-store screen goes after "apply": open the camera, or finish back to the caller.
 * Passed between screens as its toString().
 */
public enum FilterUseGoState {
    CAMERA, FINISH, EDIT;

    /**
     * Matches names case-insensitively, so "finish" gives FINISH; null or any unknown string gives
     * CAMERA.
     */
    public static FilterUseGoState getStateWithStr(String name) {
        for (FilterUseGoState state : values()) {
            if (state.name().equalsIgnoreCase(name)) {
                return state;
            }
        }
        return CAMERA;
    }
}
