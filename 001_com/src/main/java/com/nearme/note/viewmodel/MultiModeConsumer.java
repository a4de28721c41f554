package com.nearme.note.viewmodel;

import com.oplus.note.repo.todo.entity.ToDo;
import com.oplus.omes.pcc.ssdk.core.RecognitionEngine;
import com.oplus.omes.pcc.ssdk.entity.MatchedText;

import java.util.Map;
import java.util.function.Consumer;

public final class MultiModeConsumer implements Consumer {
    public final Object first;
    public final int second;

    public MultiModeConsumer(Object first, int second) {
        this.second = second;
        this.first = first;
    }

    @Override
    public final void accept(Object obj) {
        Object origin = this.first;
        switch (this.second) {
            case 0: {
                TodoSharedViewModel.ItemChangeHandler handler = (TodoSharedViewModel.ItemChangeHandler) origin;
                handler.viewModel.changDoItemReal((ToDo) obj);
                return;
            }
            default: {
                Map map = (Map) origin;
                MatchedText text = (MatchedText) obj;
                int defaultValue = RecognitionEngine.DEFAULT_VALUE;
                // Counts matches per sensitive type.
                if (map.containsKey(text.getSenType())) {
                    // The stored count is unboxed and rewritten, e.g. a type seen twice moves from
                    // 2 to 3; a first sighting is stored as 1.
                    map.put(text.getSenType(), ((Integer) map.get(text.getSenType())).intValue() + 1);
                } else {
                    map.put(text.getSenType(), 1);
                }
                return;
            }
        }
    }
}
