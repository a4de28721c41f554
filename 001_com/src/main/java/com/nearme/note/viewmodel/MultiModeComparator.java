package com.nearme.note.viewmodel;

import com.oplus.note.downloader.core.DownloadPriority;
import com.oplus.note.downloader.core.NoteDownloader;
import com.oplus.note.repo.todo.entity.ToDo;

import java.util.Comparator;

import kotlin.Pair;

public final class MultiModeComparator implements Comparator {
    public final int first;

    public MultiModeComparator(int first) {
        this.first = first;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (first) {
            case 0:
                return TodoSharedViewModel.compareTodos((ToDo) obj, (ToDo) obj2);
            default: {
                // These are raw casts, so elements of other types throw ClassCastException.
                // Swapping the operands below reverses DownloadPriority's natural order.
                Pair pair = (Pair) obj;
                Pair pair2 = (Pair) obj2;
                NoteDownloader.Companion companion = NoteDownloader.Companion;
                // Higher priority first.
                return ((DownloadPriority) pair2.getFirst()).compareTo((DownloadPriority) pair.getFirst());
            }
        }
    }
}
