/*
 * Carries one TEMPLATES row as plain fields with getters and setters, with nothing checked or
 * derived, so every range and allowed value is kept by the code that fills it. type picks which of
 * thumbUri and templateName locates the thumbnail, and backgroundType picks how backgroundPath is
 * read.
 */
package com.mivevo.babypics.model;

/**
 * One row of TEMPLATES: a fixed (DEFAULT) template or a saved (USER) design.
 */
public class TemplateInfo {
    /**
     * The row's id; TextInfo rows carry the same value in their templateId.
     */
    private int templateId;
    /** File path of the saved thumbnail (USER designs). */
    private String thumbUri;
    /** For DEFAULT templates, the name of the thumbnail temp_thumb/<name>.png. */
    private String templateName;
    /** DEFAULT or USER. */
    private String type;
    /** A colour string, a drawable or asset name, or an image file, by backgroundType. */
    private String backgroundPath;
    /** USER_IMAGE, COLOR, TEXTURE or BG_IMAGE. */
    private String backgroundType;
    /**
     * No unit is fixed here; callers decide how width and height are scaled.
     */
    private int width;
    private int height;
    /**
     * A slider value kept as set; unlike blurProgress, it has no documented range.
     */
    private int textureProgress;
    /**
     * An int flag kept exactly as stored; no value is checked here.
     */
    private int isSquare;
    /** Background blur, 0 to 100. */
    private int blurProgress;

    /**
     * Every getter and setter copies its value in or out unchanged.
     */
    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public String getThumbUri() {
        return thumbUri;
    }

    public void setThumbUri(String thumbUri) {
        this.thumbUri = thumbUri;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    public String getBackgroundType() {
        return backgroundType;
    }

    public void setBackgroundType(String backgroundType) {
        this.backgroundType = backgroundType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getTextureProgress() {
        return textureProgress;
    }

    public void setTextureProgress(int textureProgress) {
        this.textureProgress = textureProgress;
    }

    public int getIsSquare() {
        return isSquare;
    }

    public void setIsSquare(int isSquare) {
        this.isSquare = isSquare;
    }

    public int getBlurProgress() {
        return blurProgress;
    }

    public void setBlurProgress(int blurProgress) {
        this.blurProgress = blurProgress;
    }
}
