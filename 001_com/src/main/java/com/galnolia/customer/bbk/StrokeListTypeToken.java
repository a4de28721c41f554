package com.galnolia.customer.bbk;

import java.util.List;

/**
 * 笔划列表的TypeToken
 */
class StrokeListTypeToken extends com.google.gson.reflect.TypeToken<List<PointListStroke>> {
}
