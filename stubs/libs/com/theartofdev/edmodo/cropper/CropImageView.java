package com.theartofdev.edmodo.cropper;

/**
 * Stand-in for the image cropper library's crop view: only its guidelines setting, which the
 * app passes to CropImage.ActivityBuilder.
 */
public class CropImageView {

    public enum Guidelines {
        OFF
    }
}
