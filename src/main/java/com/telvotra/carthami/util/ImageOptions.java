/*
 * Builds Universal Image Loader display options for the app's image views. Every option set starts
 * from one base that caches in memory and on disk and decodes to RGB_565. Face options use one
 * gender's default drawable for loading, failure and an empty URI. Rounded options add a
 * RoundedBitmapDisplayer with a transparent placeholder by default, and the plain default is
 * transparent throughout. Each call builds a new options object. The class also picks a random
 * tile background from a fixed pair of colours and snapshots a view into a bitmap.
 */
package com.telvotra.carthami.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telvotra.carthami.R;

import java.util.Random;

/**
 * The image display options the screens ask for: a face by gender, rounded corners, or plain.
 * Callers use several names for each; all of them are kept.
 */
public class ImageOptions {

    /**
     * Colour resource ids, not colour values; randomBackground returns one of these ids for the
     * caller to resolve.
     */
    private static final int[] BACKGROUNDS = {R.color.RGB_E72410, R.color.RGB_E99D9E};

    /**
     * One generator shared by every call, so backgrounds come from a single random sequence.
     */
    private static final Random random = new Random();

    /**
     * RGB_565 takes two bytes per pixel and has no alpha, half the memory of ARGB_8888, so any
     * transparency in a loaded image is lost in every option set built here.
     */
    private static DisplayImageOptions.Builder cached() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    /** A face: while loading, on failure and with no URL the default face of that gender shows. */
    public static DisplayImageOptions getPortraitOptions(Context context, int gender) {
        // Any value other than FEMALE's, unknown ones included, gets the male face.
        int face = gender == Gender.FEMALE.getValue()
                ? R.drawable.ic_children_female_face_default
                : R.drawable.ic_children_male_face_default;
        // The same drawable covers all three states, so a missing, pending or broken image all
        // look alike.
        return cached().showImageOnLoading(face).showImageOnFail(face).showImageForEmptyUri(face).build();
    }

    public static DisplayImageOptions getGenderOptions(Context context, int gender) {
        return getPortraitOptions(context, gender);
    }

    public static DisplayImageOptions getOptionsForGender(Context context, int gender) {
        return getPortraitOptions(context, gender);
    }

    public static DisplayImageOptions getGenderAvatarOptions(Context context, int gender) {
        return getPortraitOptions(context, gender);
    }

    public static DisplayImageOptions getOptions(Context context, int gender) {
        return getPortraitOptions(context, gender);
    }

    /** Rounded corners of radiusPx pixels, with the given image while loading and on failure. */
    public static DisplayImageOptions build(int radiusPx, int placeholder) {
        // radiusPx is used as given; callers convert dp to pixels themselves.
        return cached().showImageOnLoading(placeholder).showImageOnFail(placeholder)
                .showImageForEmptyUri(placeholder).displayer(new RoundedBitmapDisplayer(radiusPx)).build();
    }

    public static DisplayImageOptions build(int radiusPx) {
        // The transparent colour resource is the placeholder, so the view shows nothing until the
        // image arrives.
        return build(radiusPx, R.color.transparent);
    }

    public static DisplayImageOptions getRoundedOptions(int radiusPx) {
        return build(radiusPx);
    }

    public static DisplayImageOptions getRoundedOptions(Context context, int radiusPx) {
        return build(radiusPx);
    }

    public static DisplayImageOptions roundedOptions(Context context, int radiusPx) {
        return build(radiusPx);
    }

    public static DisplayImageOptions createRoundedOptions(Context context, int radiusPx) {
        return build(radiusPx);
    }

    public static DisplayImageOptions getRoundOptions(int radiusPx) {
        return build(radiusPx);
    }

    public static DisplayImageOptions roundedCorners(int radiusPx) {
        return build(radiusPx);
    }

    public static DisplayImageOptions createOptions(int radiusPx) {
        return build(radiusPx);
    }

    public static DisplayImageOptions create(int radiusPx) {
        return build(radiusPx);
    }

    public static DisplayImageOptions getOptions(int radiusPx) {
        return build(radiusPx);
    }

    public static DisplayImageOptions getDefaultOptions() {
        // Same cached base as the other sets, without rounding, so images show square.
        return cached().showImageOnLoading(R.color.transparent).showImageOnFail(R.color.transparent)
                .showImageForEmptyUri(R.color.transparent).build();
    }

    public static DisplayImageOptions getDefault() {
        return getDefaultOptions();
    }

    /** A background resource picked at random, so neighbouring tiles differ. */
    public static int randomBackground() {
        // nextInt(2) gives 0 or 1 with equal chance, so two calls in a row can return the same id.
        return BACKGROUNDS[random.nextInt(BACKGROUNDS.length)];
    }

    /** Draws the view as it is now into a new bitmap (at least 1x1). */
    public static Bitmap captureView(View view) {
        // A view not yet laid out reports 0 width or height, and createBitmap rejects a zero size,
        // so Math.max keeps it at least 1x1; such a capture comes out blank.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        // The view draws at its current size into the canvas backed by the new bitmap; the caller
        // owns the returned bitmap.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
