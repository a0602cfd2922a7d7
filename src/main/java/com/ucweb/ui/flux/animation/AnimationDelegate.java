package com.ucweb.ui.flux.animation;

import android.graphics.Matrix;

/**
 * The internal delegation of compat animation object
 */
public interface AnimationDelegate {

    /**
     * get current transform matrix
     */
    Matrix getTransformMatrix();

    /**
     * begin a series of view updates, should be called before any changes to a
     * dirty view
     */
    void beginUpdate();

    /**
     * end a series of view updates
     */
    void endUpdate();

    /* apply the given visibility to the view, compatible with honeycomb */
    void setLayerType(int layerType);

    /* get view transform matrix, may be identity */
    Matrix getMatrix2();

    /* get view alpha transform */
    float getAlpha2();

    /* get view translate-x transform */
    float getTranslationX2();

    /* get view translate-y transform */
    float getTranslationY2();

    /* get view scale-x transform */
    float getScaleX2();

    /* get view scale-y transform */
    float getScaleY2();

    /* get view rotation transform */
    float getRotation2();

    /* get view rotation-x transform */
    float getRotationX2();

    /* get view rotation-y transform */
    float getRotationY2();

    /* set view alpha transform, compatible with honeycomb */
    void setAlpha(float alpha);

    /* set view translate-x transform, compatible with honeycomb */
    void setTranslationX(float offset);

    /* set view translate-y transform, compatible with honeycomb */
    void setTranslationY(float offset);

    /* set view translate-z transform, compatible with honeycomb */
    void setTranslationZ(float offset);

    /* set view scale-x transform, compatible with honeycomb */
    void setScaleX(float s);

    /* set view scale-y transform, compatible with honeycomb */
    void setScaleY(float s);

    /* set view rotation transform, compatible with honeycomb */
    void setRotation(float degrees);

    /* set view rotation-x transform, compatible with honeycomb */
    void setRotationX(float degrees);

    /* set view rotation-y transform, compatible with honeycomb */
    void setRotationY(float degrees);

    /* set view pivot-x transform, compatible with honeycomb */
    void setPivotX(float pivotX);

    /* set view pivot-y transform, compatible with honeycomb */
    void setPivotY(float pivotY);

    /* set view pivot for rotation and scale, compatible with honeycomb */
    void setPivotRatio(float ratio);

    /* get view pivot transform */
    float getPivotX();

    /* get view pivot transform */
    float getPivotY();

    /* get view translate-z transform */
    float getTranslationZ();

    /* get view pivot ratio */
    float getPivotRatio();

}
