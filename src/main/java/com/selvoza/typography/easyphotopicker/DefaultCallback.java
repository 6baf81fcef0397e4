package com.selvoza.typography.easyphotopicker;

/**
 * Callbacks with nothing to do on error or cancel, so callers only write onImagesPicked.
 */
public abstract class DefaultCallback implements EasyImage.Callbacks {

    /**
     * Override to react to a failed pick; here it is ignored.
     */
    @Override
    public void onError(Exception e, EasyImage.ImageSource source, int type) {
    }

    @Override
    public void onCanceled(EasyImage.ImageSource source, int type) {
    }
}
