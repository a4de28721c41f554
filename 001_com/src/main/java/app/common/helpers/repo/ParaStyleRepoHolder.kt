package app.common.helpers.repo

import com.oplus.note.repo.paragraph.ParaStyleRepository

/**
 * The paragraph-style repository registered at startup in [app.common.repo.registry.ParaStyleRepoRegistry].
 */
object ParaStyleRepoHolder {
    @JvmStatic
    val paraStyleRepo: ParaStyleRepository
        get() = app.common.repo.registry.ParaStyleRepoRegistry.paraStyleRepo
}
