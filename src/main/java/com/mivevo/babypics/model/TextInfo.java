/*
 * Carries one TEXT_INFO row as plain fields with getters and setters and no checks. Implementing
 * Serializable lets a whole instance be put in an Intent extra or a Bundle. A new instance has
 * null strings and zero numbers everywhere except isUnlocked, which starts at 1, so a text built
 * without setters takes touches but has no colour string or font name. templateId ties the text to
 * its TemplateInfo row.
 */
package com.mivevo.babypics.model;

import java.io.Serializable;

/**
 * One row of TEXT_INFO: a text on a template, with its style and place.
 */
public class TextInfo implements Serializable {
    /**
     * The row's own id, separate from templateId; zero until set.
     */
    private int id;
    private int templateId;
    /**
     * The displayed string; null on a new instance.
     */
    private String text;
    /** Font asset path; empty for the default font. */
    private String fontName;
    /** #RRGGBB. */
    private String textColor;
    /** 0 to 100. */
    private int textAlpha;
    /** #RRGGBB. */
    private String shadowColor;
    /**
     * Shadow strength as set; unlike textAlpha and backgroundAlpha, no range is fixed for it here.
     */
    private int shadowProgress;
    /** Background image asset path, "0" for none. */
    private String backgroundImage;
    /** Background colour, 0 for none. */
    private int backgroundColor;
    /** 0 to 100. */
    private int backgroundAlpha;
    /**
     * Position stored as floats; no origin or unit is fixed here.
     */
    private float posX;
    private float posY;
    /**
     * Box size as whole numbers, unlike the float position.
     */
    private int width;
    private int height;
    /**
     * Rotation as a float; no unit or range is checked here.
     */
    private float rotation;
    /**
     * A free string; nothing here restricts its values.
     */
    private String type;
    /**
     * An ordering value as set; nothing here stops two texts from sharing one.
     */
    private int order;
    /** 1 when the text takes touches. */
    private int isUnlocked = 1;
    /** Texture asset path filling the text, empty for none. */
    private String textureText;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public String getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getShadowProgress() {
        return shadowProgress;
    }

    public void setShadowProgress(int shadowProgress) {
        this.shadowProgress = shadowProgress;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public void setBackgroundAlpha(int backgroundAlpha) {
        this.backgroundAlpha = backgroundAlpha;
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

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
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

    public int getIsUnlocked() {
        return isUnlocked;
    }

    /**
     * Accepts any int, though only 1 is documented as taking touches.
     */
    public void setIsUnlocked(int isUnlocked) {
        this.isUnlocked = isUnlocked;
    }

    public String getTextureText() {
        return textureText;
    }

    /**
     * A new instance holds null here rather than the empty string.
     */
    public void setTextureText(String textureText) {
        this.textureText = textureText;
    }
}
