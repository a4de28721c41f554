// Stand-in for the enum ShapeEditType of the pen engine SDK (com.galnolia.penengine), written from its callers in this tree.
package com.galnolia.penengine.sdk.operate.edit;

/**
 * Which edge or corner of a selected shape's frame is dragged.
 */
public enum ShapeEditType {
    NoMove(0),
    MoveLeft(1),
    MoveTop(2),
    MoveRight(3),
    MoveBottom(4),
    MoveLeftTop(5),
    MoveRightTop(6),
    MoveRightBottom(7),
    MoveLeftBottom(8);

    public final int value;

    ShapeEditType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
