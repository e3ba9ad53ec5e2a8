/*
 * Holds one COMPONENT_INFO row's geometry, appearance and flags as plain mutable fields behind
 * paired getters and setters. There are no checks and no defaults beyond Java's zero and null. The
 * bitmap and sourceType fields travel with the object in memory but are not part of the stored
 * row. An IMAGE row is tied to its slot through templateId rather than a field of its own, so code
 * that reads templateId must look at type first.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * One row of COMPONENT_INFO: a photo slot (SHAPE), a sticker (STICKER) or a slot's photo (IMAGE).
 */
public class ComponentInfo {
    /**
     * The row's own id; an IMAGE row refers to its SHAPE by holding that SHAPE's value in
     * templateId.
     */
    private int componentId;
    /** The template's id, or for an IMAGE row the COMP_ID of its SHAPE. */
    private int templateId;
    /**
     * Position, size and both rotations are floats with no unit or origin fixed here, so the code
     * that writes them and the code that reads them must agree.
     */
    private float posX;
    private float posY;
    private float width;
    private float height;
    private float rotation;
    private float yRotation;
    /** Mask drawable name (SHAPE), sticker asset or file path (STICKER), photo file (IMAGE). */
    private String imagePath;
    /** SHAPE, STICKER or IMAGE. */
    private String type;
    /**
     * DesignPanelController keeps placed photos with slots of the same order when another template
     * is chosen, so this value pairs slots across templates.
     */
    private int order;
    /**
     * Packed colour int for a sticker; colorType says whether the sticker is the tintable white
     * kind.
     */
    private int stcColor;
    /** 0 to 100. */
    private int stcOpacity;
    private int unlocked;
    /**
     * Integer offsets kept apart from the float posX and posY; nothing here derives one from the
     * other.
     */
    private int leftMargin;
    private int topMargin;
    /** white (tintable) or colored. */
    private String colorType;
    /**
     * Hue setting for a sticker, stored separately from stcColor so that each keeps its value.
     */
    private int stcHue;
    /**
     * Index into FilterUtils.filters, where 0 is Original; an index past the end of the array
     * names no filter.
     */
    private int filterIndex;
    private float flipFactor;
    /**
     * Scale is kept per axis, so the two factors may differ.
     */
    private float scaleX;
    private float scaleY;
    /**
     * Int flags in the same 1 or 0 form that EditableImageView reports through getVerticalValue
     * and getHorizontalValue.
     */
    private int verticalFlip;
    private int horizontalFlip;
    /** Not stored: an image held in memory. */
    private Bitmap bitmap;
    /** Not stored. */
    private int sourceType;

    public int getComponentId() {
        return componentId;
    }

    public void setComponentId(int componentId) {
        this.componentId = componentId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public float getPosX() {
        return posX;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getYRotation() {
        return yRotation;
    }

    public void setYRotation(float yRotation) {
        this.yRotation = yRotation;
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * What the path means depends on type, so set type along with it.
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getStcColor() {
        return stcColor;
    }

    public void setStcColor(int stcColor) {
        this.stcColor = stcColor;
    }

    public int getStcOpacity() {
        return stcOpacity;
    }

    public void setStcOpacity(int stcOpacity) {
        this.stcOpacity = stcOpacity;
    }

    public int getUnlocked() {
        return unlocked;
    }

    public void setUnlocked(int unlocked) {
        this.unlocked = unlocked;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public String getColorType() {
        return colorType;
    }

    public void setColorType(String colorType) {
        this.colorType = colorType;
    }

    public int getStcHue() {
        return stcHue;
    }

    public void setStcHue(int stcHue) {
        this.stcHue = stcHue;
    }

    public int getFilterIndex() {
        return filterIndex;
    }

    public void setFilterIndex(int filterIndex) {
        this.filterIndex = filterIndex;
    }

    public float getFlipFactor() {
        return flipFactor;
    }

    public void setFlipFactor(float flipFactor) {
        this.flipFactor = flipFactor;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public int getVerticalFlip() {
        return verticalFlip;
    }

    public void setVerticalFlip(int verticalFlip) {
        this.verticalFlip = verticalFlip;
    }

    public int getHorizontalFlip() {
        return horizontalFlip;
    }

    public void setHorizontalFlip(int horizontalFlip) {
        this.horizontalFlip = horizontalFlip;
    }

    /**
     * Null until something sets it, because it is not read from the stored row.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
