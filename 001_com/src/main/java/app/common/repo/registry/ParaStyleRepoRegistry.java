package app.common.repo.registry;

import com.oplus.note.repo.paragraph.ParaStyleRepository;

/**
 * Holds the paragraph-style repository that the app registers at startup; the paragraph-style
 * readers elsewhere read it from here.
 */
public final class ParaStyleRepoRegistry {
    public static ParaStyleRepository paraStyleRepo;

    private ParaStyleRepoRegistry() {
    }

    public static void setParaStyleRepository(ParaStyleRepository repository) {
        paraStyleRepo = repository;
    }
}
