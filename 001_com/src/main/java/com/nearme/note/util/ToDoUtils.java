package com.nearme.note.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.cloud.data.Packet;
import com.oplus.cloud.data.PacketArray;
import com.oplus.cloud.data.PacketFactory;
import com.oplus.note.repo.todo.ToDoExtra;
import com.oplus.note.repo.todo.entity.StatusEnumConverters;
import com.oplus.note.repo.todo.entity.ToDo;
import com.oplus.note.repo.todo.entity.UUIDConverters;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ToDoUtils {

    private ToDoUtils() {
    }

    public static final String K_ITEM_ID = "itemId";

    public static final String K_GLOBAL_ID = "globalId";

    public static final String K_CONTENT = "content";

    public static final String K_ALARM_TIME = "alarm_time";

    public static final String K_CREATE_TIME = "create_time";

    public static final String K_FINISH_TIME = "finish_time";

    public static final String K_UPDATE_TIME = "update_time";

    public static final String K_STATUS = "status";

    public static final String K_EXTRA = "extra";

    public static long dateToTimestamp(@Nullable Date date) {
        // A null date becomes 0, which timestampToDate turns back into null.
        return date == null ? 0 : date.getTime();
    }

    @Nullable
    public static Date timestampToDate(long timestamp) {
        // Any value of 0 or less becomes null. A round trip is therefore lossy for dates at or
        // before the epoch: for example, new Date(0) is stored as 0 and read back as null.
        return timestamp > 0 ? new Date(timestamp) : null;
    }

    @NonNull
    public static Packet<?> toPacket(@NonNull PacketFactory factory, @NonNull ToDo item) {
        Packet<?> packet = factory.newKv();

        packet.putString(K_ITEM_ID, UUIDConverters.UUIDToString(item.getLocalId()));
        packet.putString(K_GLOBAL_ID, UUIDConverters.UUIDToString(item.getGlobalId()));
        packet.putNumber(K_UPDATE_TIME, dateToTimestamp(item.getUpdateTime()));
        packet.putNumber(K_CREATE_TIME, dateToTimestamp(item.getCreateTime()));
        packet.putNumber(K_ALARM_TIME, dateToTimestamp(item.getAlarmTime()));
        packet.putNumber(K_FINISH_TIME, dateToTimestamp(item.getFinishTime()));
        packet.putInt(K_STATUS, StatusEnumConverters.enumToInt(item.getStatus()));
        packet.putString(K_CONTENT, item.getContent());

        if (item.getExtra() != null) {
            packet.putString(K_EXTRA, item.getExtra().toString());
        }

        return packet;
    }

    @NonNull
    public static ToDo fromPacket(@NonNull Packet<?> packet) {
        ToDo item = new ToDo();

        item.setLocalId(UUIDConverters.stringToUUID(packet.getString(K_ITEM_ID)));
        item.setGlobalId(UUIDConverters.stringToUUID(packet.getString(K_GLOBAL_ID)));
        item.setUpdateTime(timestampToDate(packet.getLong(K_UPDATE_TIME)));
        item.setCreateTime(timestampToDate(packet.getLong(K_CREATE_TIME)));
        item.setAlarmTime(timestampToDate(packet.getLong(K_ALARM_TIME)));
        item.setFinishTime(timestampToDate(packet.getLong(K_FINISH_TIME)));
        item.setStatus(StatusEnumConverters.intToEnum(packet.getInt(K_STATUS)));
        item.setContent(packet.getString(K_CONTENT));
        item.setExtra(ToDoExtra.Companion.create(packet.getString(K_EXTRA)));

        return item;
    }

    @NonNull
    public static List<ToDo> fromPacketArray(@NonNull PacketArray<?> array) {
        int size = array.size();
        // The list is pre-sized to the array length, and items are added by index so the packet
        // order is kept.
        ArrayList<ToDo> itemList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            itemList.add(fromPacket(array.get(i)));
        }

        return itemList;
    }
}
