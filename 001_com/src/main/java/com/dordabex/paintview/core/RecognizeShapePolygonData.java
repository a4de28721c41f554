/*
 * Parses vertices from x,y pairs and draws them in order as an open polyline. The outline returns
 * to its start only if the data repeats the first vertex.
 */
package com.dordabex.paintview.core;

import android.graphics.Path;

import java.util.ArrayList;

public class RecognizeShapePolygonData extends RecognizeShapeData {
    public ArrayList<TouchPoint> breakPointsList = new ArrayList<>();

    public RecognizeShapePolygonData() {
    }

    @Override
    public Path getPathResult() {
        Path path = null;
        int len = this.breakPointsList.size();
        // A single vertex parses successfully but still yields a null path.
        if (len > 1) {
            path = new Path();

            for(int i = 0; i < len; ++i) {
                TouchPoint tp = this.breakPointsList.get(i);
                float x = tp.x;
                float y = tp.y;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }

            path.transform(this.getMatrix());
        }

        return path;
    }

    @Override
    public boolean parasResult(String[] vec, float offsetY) {
        boolean parseResult = true;
        // Pairs are read from vec[1] on, and a trailing unpaired field is dropped: 6 fields give
        // 5/2 = 2 vertices.
        int len = (vec.length - 1) / 2;
        float x;
        float y;
        if (len > 0) {
            for(int i = 0; i < len; ++i) {
                x = Float.parseFloat(vec[2 * i + 1]);
                y = Float.parseFloat(vec[2 * i + 2]);
                x = scaleValue(x, offsetY);
                y = scaleValue(y, offsetY);
                // Appends without clearing, and every vertex gets pressure 1.
                this.breakPointsList.add(new TouchPoint(x, y, 1.0F));
            }
        } else {
            parseResult = false;
        }

        return parseResult;
    }
}
