package app.common.repo.registry;

import com.oplus.note.repo.paragraph.ParaStyleRepository;

/**
 * Holds the paragraph-style repository that the app registers at startup; the paragraph-style
 * readers elsewhere read it from here.
 */
public final class AppContext {
    public static ParaStyleRepository paraStyleRepo;

    private AppContext() {
    }

    public static void setParaStyleRepository(ParaStyleRepository repository) {
        paraStyleRepo = repository;
    }
}
