/*
 * Seeds the app's preset guide note. On a background thread it builds one RichNote whose title and
 * raw text come from formatted string resources, copies guide images from the APK assets into
 * files under filesDir, and passes the note and its attachments to RichNoteRepository.insertList.
 * For the tablet layout it also copies each doodle's paint, ent, json and picture files. A
 * preference flag is read before the work and written only after it, so once an insert has
 * completed, later calls return at once. Every ID is a random UUID fixed for the process, and the
 * same GUIDs serve as attachment IDs, as file names and as format arguments in the raw text, which
 * ties text and attachments together. Images and text are chosen by tablet layout, export build,
 * Realme or OnePlus device, a feature flag and AI paint support.
 */
package com.nearme.note.db

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Log
import androidx.annotation.WorkerThread
import com.nearme.note.MyApplication
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.newpaint.NewPaintSkinBgUtils
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.PreferencesUtils
import com.ixlalor.note.R
import com.oplus.note.ai_extract.ai_paint.AiPaintManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.OsConfigurations
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Picture
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.entity.SubAttachment
import java.io.File
import java.io.File.separator
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID

object PresetNoteUtils {

    /**
     * Placed by appendAiFeatureName between an AI feature's name and its description. For name "A"
     * and description "B" the result is "A —— B". The spaces on both sides belong to the constant,
     * so callers add none.
     */
    private const val AI_FEATURE_SEPARATOR = " —— "

    /**
     * Asset subfolder that holds every preset source file. Each asset path below is this folder,
     * File.separator and a file name. On Android File.separator is "/", the separator AssetManager
     * paths use, so these strings can be passed straight to getAssets().open.
     */
    private const val PRESET_ATTACHMENT_FOLDER = "preset_note_images"
    /**
     * Fixed file names of the pictures copied next to each doodle's paint data. These are copied
     * under filesDir/preset_files with an empty suffix, so the stored file keeps exactly this
     * name, "_thumb.png" included. Each doodle has its own names, and a separate *_EXPORT name is
     * read by the export helpers.
     */
    private const val PRESET_NOTE_ONE_DOODLE_1_PICTURE_1_1_NAME = "4c37a9b3-255b-456e-8237-a2c1792cbec4_thumb.png"
    private const val PRESET_NOTE_ONE_DOODLE_1_PICTURE_1_1_NAME_EXPORT = "e0e6446e-d0b8-4060-b9b7-872cd029cc5a_thumb.png"
    private const val PRESET_NOTE_ONE_DOODLE_2_PICTURE_2_1_NAME = "959ed51e-1c0b-44cf-809a-bed91556c078_thumb.png"
    private const val PRESET_NOTE_ONE_DOODLE_2_PICTURE_2_1_NAME_EXPORT = "b0d1bd94-9b8b-4634-becb-26527a89f750_thumb.png"
    private const val PRESET_NOTE_ONE_DOODLE_2_PICTURE_2_2_NAME = "30b3a81a-6107-4908-a6a7-a543d35b22fd_thumb.png"
    private const val PRESET_NOTE_ONE_DOODLE_2_PICTURE_2_2_NAME_EXPORT = "89109797-b9fc-4c50-b31f-b424daea8cce_thumb.png"
    private const val PRESET_NOTE_ONE_DOODLE_2_PICTURE_2_3_NAME = "bce640d2-97ee-44c6-8ae9-739a52501a1d_thumb.png"
    private const val PRESET_NOTE_ONE_DOODLE_3_PICTURE_3_1_NAME = "18cdf4f8-6fa9-4c58-813f-ac348317f331_thumb.png"
    private const val PRESET_NOTE_ONE_DOODLE_3_PICTURE_3_1_NAME_EXPORT = "0fbe829a-7277-4d93-ba47-826f9c83a08b_thumb.png"
    private const val PRESET_NOTE_ONE_DOODLE_3_PICTURE_3_2_NAME = "182507fb-122c-4098-9b65-a2fbecd0ea8f_thumb.png"
    private const val PRESET_NOTE_ONE_DOODLE_3_PICTURE_3_2_NAME_EXPORT = "23edf75c-d7c0-4e1c-ba18-61a6bb953697_thumb.png"
    private const val PRESET_NOTE_ONE_DOODLE_4_PICTURE_4_1_NAME = "043f033c-b81d-431c-b5d2-070a203784ee_thumb.png"
    private const val PRESET_NOTE_ONE_DOODLE_4_PICTURE_4_1_NAME_EXPORT = "749f9e54-275e-4f0c-b096-7af1418a7797_thumb.png"
    private const val PRESET_NOTE_ONE_DOODLE_4_PICTURE_4_2_NAME = "98616e75-9654-473d-9bdb-36aed9bf3566_thumb.png"
    /**
     * This export name is the same string as PRESET_NOTE_ONE_DOODLE_4_PICTURE_4_1_NAME. Both
     * therefore resolve to the same asset path and the same target file under preset_files.
     */
    private const val PRESET_NOTE_ONE_DOODLE_4_PICTURE_4_2_NAME_EXPORT = "043f033c-b81d-431c-b5d2-070a203784ee_thumb.png"
    private const val PRESET_NOTE_ONE_DOODLE_5_PICTURE_5_1_NAME = "4d395d37-aae4-4d3c-8631-a7cb23e91ed1_thumb.png"
    private const val PRESET_NOTE_ONE_DOODLE_5_PICTURE_5_1_NAME_EXPORT = "a491c0f3-77ee-4dd0-a72c-82c964303b7d_thumb.png"
    private const val PRESET_NOTE_ONE_DOODLE_5_PICTURE_5_2_NAME = "18c8a8fc-ca95-417a-a184-026f0d5e6537_thumb.png"
    /**
     * Equal to the domestic name on the line above. Doodle 5's second picture therefore reads the
     * same asset and writes the same file in export and domestic builds.
     */
    private const val PRESET_NOTE_ONE_DOODLE_5_PICTURE_5_2_NAME_EXPORT = "18c8a8fc-ca95-417a-a184-026f0d5e6537_thumb.png"

    /**
     * Each ID is generated once, when the object is first initialised. It stays the same for the
     * life of the process and differs in each new process. buildAttachments and genPresetNoteText
     * act only for a localId equal to this value or to PRESET_NOTE_ONE_GUID2. For any other ID
     * they produce no attachments and no text.
     */
    private val PRESET_NOTE_ONE_GUID = UUID.randomUUID().toString()
    private val PRESET_NOTE_ONE_GUID2 = UUID.randomUUID().toString()
    /**
     * Attachment GUIDs. Each is the ID handed to the Attachment constructor, and for the
     * non-doodle images it is also the base of the copied file name:
     * <filesDir>/<noteId>/<GUID>_thumb.png. The raw-text builders pass many of these values as
     * format arguments, so one value appears both in the note text and in the attachment list.
     */
    private val PRESET_NOTE_ONE_ATTACHMENT_1_GUID = UUID.randomUUID().toString()
    private val PRESET_NOTE_ONE_ATTACHMENT_2_GUID = UUID.randomUUID().toString()
    private val PRESET_NOTE_ONE_ATTACHMENT_PICTURE_1_GUID = UUID.randomUUID().toString()
    private val PRESET_NOTE_ONE_ATTACHMENT_PICTURE_2_GUID = UUID.randomUUID().toString()
    private val PRESET_NOTE_ONE_ATTACHMENT_AI_SUMMARY_GUID = UUID.randomUUID().toString()
    private val PRESET_NOTE_ONE_ATTACHMENT_BLOCK_GUID = UUID.randomUUID().toString()
    private val PRESET_NOTE_ONE_ATTACHMENT_SLASH_COMMAND_GUID = UUID.randomUUID().toString()
    private val PRESET_NOTE_ONE_ATTACHMENT_MARK_POINT_GUID = UUID.randomUUID().toString()
    /**
     * Each doodle has three IDs. The image GUID names its Picture attachment and _thumb.png file.
     * The PAINT GUID names the paint attachment and the .ent and .paint files. The TEXT GUID names
     * the .json file and the text attachment. The attachments link in a chain: text → paint →
     * image.
     */
    private val PRESET_NOTE_ONE_DOODLE_1_GUID = UUID.randomUUID().toString()
    private val PRESET_NOTE_ONE_DOODLE_1_PAINT_GUID = UUID.randomUUID().toString()
    private val PRESET_NOTE_ONE_DOODLE_1_TEXT_GUID = UUID.randomUUID().toString()
    private val PRESET_NOTE_ONE_DOODLE_2_GUID = UUID.randomUUID().toString()
    private val PRESET_NOTE_ONE_DOODLE_2_PAINT_GUID = UUID.randomUUID().toString()
    private val PRESET_NOTE_ONE_DOODLE_2_TEXT_GUID = UUID.randomUUID().toString()
    private val PRESET_NOTE_ONE_DOODLE_3_GUID = UUID.randomUUID().toString()
    private val PRESET_NOTE_ONE_DOODLE_3_PAINT_GUID = UUID.randomUUID().toString()
    private val PRESET_NOTE_ONE_DOODLE_3_TEXT_GUID = UUID.randomUUID().toString()
    private val PRESET_NOTE_ONE_DOODLE_4_GUID = UUID.randomUUID().toString()
    private val PRESET_NOTE_ONE_DOODLE_4_PAINT_GUID = UUID.randomUUID().toString()
    private val PRESET_NOTE_ONE_DOODLE_4_TEXT_GUID = UUID.randomUUID().toString()
    private val PRESET_NOTE_ONE_DOODLE_5_GUID = UUID.randomUUID().toString()
    private val PRESET_NOTE_ONE_DOODLE_5_PAINT_GUID = UUID.randomUUID().toString()
    private val PRESET_NOTE_ONE_DOODLE_5_TEXT_GUID = UUID.randomUUID().toString()
    /**
     * IDs for the two chart-description and two paint-content guide images. Every non-pad picture
     * list includes them. Only the AI paint variants of the raw text pass them as arguments.
     */
    private val PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_GUID = UUID.randomUUID().toString()
    private val PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_GUID_2 = UUID.randomUUID().toString()
    private val PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_GUID = UUID.randomUUID().toString()
    private val PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_GUID_2 = UUID.randomUUID().toString()

    /**
     * Realme tablet-style images for the block, slash command and mark point sections.
     * buildRealmePadDomesticPictureInfo uses them when
     * OplusFeatureConfigManagerProxy.isFirstFeatureEnabled() returns true on a Realme device.
     */
    private val PRESET_NOTE_ONE_ATTACHMENT_BLOCK_NAME_REALME_PAD =
        PRESET_ATTACHMENT_FOLDER + separator + "block_realme_pad.jpg"

    private val PRESET_NOTE_ONE_ATTACHMENT_SLASH_COMMAND_NAME_REALME_PAD =
        PRESET_ATTACHMENT_FOLDER + separator + "slash_command_realme_pad.jpg"

    private val PRESET_NOTE_ONE_ATTACHMENT_MARK_POINT_NAME_REALME_PAD =
        PRESET_ATTACHMENT_FOLDER + separator + "mark_point_realme_pad.jpg"

    /**
     * The first two images of every non-pad picture list, shared unchanged by all six lists.
     */
    private val PRESET_NOTE_ONE_ATTACHMENT_1_ASSERT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + "note_file_card_preset.png"

    private val PRESET_NOTE_ONE_ATTACHMENT_2_ASSERT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + "preset_note_1_attachment_2.png"

    /**
     * The two closing pictures. Every non-pad picture list and every non-pad raw-text template use
     * them, as the last two picture GUIDs.
     */
    private val PRESET_NOTE_ONE_ATTACHMENT_PICTURE_1_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + "picture1.jpg"

    private val PRESET_NOTE_ONE_ATTACHMENT_PICTURE_2_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + "picture2.jpg"

    /**
     * Default domestic images for the AI summary, block, slash command and mark point sections.
     * The picture-list builders use the *_PAD, *_REALME and *_EXPORT variants below in their
     * place, depending on device, build and feature flag.
     */
    private val PRESET_NOTE_ONE_ATTACHMENT_AI_SUMMARY_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + "ai_summary.jpg"
    private val PRESET_NOTE_ONE_ATTACHMENT_BLOCK_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + "block.jpg"
    private val PRESET_NOTE_ONE_ATTACHMENT_SLASH_COMMAND_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + "slash_command.jpg"
    private val PRESET_NOTE_ONE_ATTACHMENT_MARK_POINT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + "mark_point.jpg"

    /**
     * Chosen by buildDomesticPictureInfo when the feature flag is on. They replace the four
     * default section images one for one.
     */
    private val PRESET_NOTE_ONE_ATTACHMENT_AI_SUMMARY_NAME_PAD =
        PRESET_ATTACHMENT_FOLDER + separator + "ai_summary_pad.jpg"
    private val PRESET_NOTE_ONE_ATTACHMENT_BLOCK_NAME_PAD =
        PRESET_ATTACHMENT_FOLDER + separator + "block_pad.jpg"
    private val PRESET_NOTE_ONE_ATTACHMENT_SLASH_COMMAND_NAME_PAD =
        PRESET_ATTACHMENT_FOLDER + separator + "slash_command_pad.jpg"
    private val PRESET_NOTE_ONE_ATTACHMENT_MARK_POINT_NAME_PAD =
        PRESET_ATTACHMENT_FOLDER + separator + "mark_point_pad.jpg"

    /**
     * Realme section images used by buildRealmeDomesticPictureInfo. No Realme AI-summary image
     * exists, because the Realme lists and templates leave out that section and its GUID.
     */
    private val PRESET_NOTE_ONE_ATTACHMENT_BLOCK_NAME_REALME =
        PRESET_ATTACHMENT_FOLDER + separator + "block_realme.jpg"
    private val PRESET_NOTE_ONE_ATTACHMENT_SLASH_COMMAND_NAME_REALME =
        PRESET_ATTACHMENT_FOLDER + separator + "slash_command_realme.jpg"
    private val PRESET_NOTE_ONE_ATTACHMENT_MARK_POINT_NAME_REALME =
        PRESET_ATTACHMENT_FOLDER + separator + "mark_point_realme.jpg"

    /**
     * Export section images used by buildExportPictureInfo when the feature flag is off. The _PAD
     * versions just below are used when it is on.
     */
    private val PRESET_NOTE_ONE_ATTACHMENT_AI_SUMMARY_EXPORT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + "ai_summary_export.jpg"
    private val PRESET_NOTE_ONE_ATTACHMENT_BLOCK_EXPORT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + "block_export.jpg"
    private val PRESET_NOTE_ONE_ATTACHMENT_SLASH_COMMAND_EXPORT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + "slash_command_export.jpg"
    private val PRESET_NOTE_ONE_ATTACHMENT_MARK_POINT_EXPORT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + "mark_point_export.jpg"
    private val PRESET_NOTE_ONE_ATTACHMENT_AI_SUMMARY_EXPORT_NAME_PAD =
        PRESET_ATTACHMENT_FOLDER + separator + "ai_summary_export_pad.jpg"
    private val PRESET_NOTE_ONE_ATTACHMENT_BLOCK_EXPORT_NAME_PAD =
        PRESET_ATTACHMENT_FOLDER + separator + "block_export_pad.jpg"
    private val PRESET_NOTE_ONE_ATTACHMENT_SLASH_COMMAND_EXPORT_NAME_PAD =
        PRESET_ATTACHMENT_FOLDER + separator + "slash_command_export_pad.jpg"
    private val PRESET_NOTE_ONE_ATTACHMENT_MARK_POINT_EXPORT_NAME_PAD =
        PRESET_ATTACHMENT_FOLDER + separator + "mark_point_export_pad.jpg"

    /**
     * Realme export section images, read only by buildRealmeExportPictureInfo.
     */
    private val PRESET_NOTE_ONE_ATTACHMENT_BLOCK_NAME_REALME_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + "block_export_realme.jpg"
    private val PRESET_NOTE_ONE_ATTACHMENT_SLASH_COMMAND_NAME_REALME_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + "slash_command_export_realme.jpg"
    private val PRESET_NOTE_ONE_ATTACHMENT_MARK_POINT_NAME_REALME_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + "mark_point_export_realme.jpg"
    /**
     * Doodle 1's domestic source set: a preview image, .paint data, .ent data (with a OnePlus
     * variant), .json data and one picture. Doodles 2 to 5 follow the same pattern with their own
     * numbers.
     */
    private val PRESET_NOTE_ONE_DOODLE_1_ASSERT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_1.png"

    private val PRESET_NOTE_ONE_DOODLE_1_PAINT_ASSERT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_1.paint"

    private val PRESET_NOTE_ONE_DOODLE_1_ENT_ASSERT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_1.ent"
    private val PRESET_NOTE_ONE_DOODLE_1_ENT_ASSERT_NAME_ONEPLUS =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_1_oneplus.ent"

    private val PRESET_NOTE_ONE_DOODLE_1_TEXT_ASSERT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_1.json"

    /**
     * Asset path of a picture whose bare file name is also used as the copied file's name under
     * preset_files. The source and the stored copy therefore share that name.
     */
    private val PRESET_NOTE_ONE_DOODLE_PICTURE_1_1_ASSERT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + PRESET_NOTE_ONE_DOODLE_1_PICTURE_1_1_NAME

    /**
     * Doodle 2's domestic sources; its picture paths further down cover three pictures.
     */
    private val PRESET_NOTE_ONE_DOODLE_2_ASSERT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_2.png"

    private val PRESET_NOTE_ONE_DOODLE_2_PAINT_ASSERT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_2.paint"

    private val PRESET_NOTE_ONE_DOODLE_2_ENT_ASSERT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_2.ent"
    private val PRESET_NOTE_ONE_DOODLE_2_ENT_ASSERT_NAME_ONEPLUS =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_2_oneplus.ent"

    private val PRESET_NOTE_ONE_DOODLE_2_TEXT_ASSERT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_2.json"

    private val PRESET_NOTE_ONE_DOODLE_PICTURE_2_1_ASSERT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + PRESET_NOTE_ONE_DOODLE_2_PICTURE_2_1_NAME

    private val PRESET_NOTE_ONE_DOODLE_PICTURE_2_2_ASSERT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + PRESET_NOTE_ONE_DOODLE_2_PICTURE_2_2_NAME

    private val PRESET_NOTE_ONE_DOODLE_PICTURE_2_3_ASSERT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + PRESET_NOTE_ONE_DOODLE_2_PICTURE_2_3_NAME

    /**
     * Doodle 3's domestic sources, with two pictures.
     */
    private val PRESET_NOTE_ONE_DOODLE_3_ASSERT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_3.png"

    private val PRESET_NOTE_ONE_DOODLE_3_PAINT_ASSERT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_3.paint"

    private val PRESET_NOTE_ONE_DOODLE_3_ENT_ASSERT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_3.ent"
    private val PRESET_NOTE_ONE_DOODLE_3_ENT_ASSERT_NAME_ONEPLUS =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_3_oneplus.ent"

    private val PRESET_NOTE_ONE_DOODLE_3_TEXT_ASSERT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_3.json"

    private val PRESET_NOTE_ONE_DOODLE_PICTURE_3_1_ASSERT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + PRESET_NOTE_ONE_DOODLE_3_PICTURE_3_1_NAME

    private val PRESET_NOTE_ONE_DOODLE_PICTURE_3_2_ASSERT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + PRESET_NOTE_ONE_DOODLE_3_PICTURE_3_2_NAME

    /**
     * Doodle 4's domestic sources, with two pictures.
     */
    private val PRESET_NOTE_ONE_DOODLE_4_ASSERT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_4.png"

    private val PRESET_NOTE_ONE_DOODLE_4_PAINT_ASSERT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_4.paint"

    private val PRESET_NOTE_ONE_DOODLE_4_ENT_ASSERT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_4.ent"
    private val PRESET_NOTE_ONE_DOODLE_4_ENT_ASSERT_NAME_ONEPLUS =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_4_oneplus.ent"

    private val PRESET_NOTE_ONE_DOODLE_4_TEXT_ASSERT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_4.json"

    private val PRESET_NOTE_ONE_DOODLE_PICTURE_4_1_ASSERT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + PRESET_NOTE_ONE_DOODLE_4_PICTURE_4_1_NAME

    private val PRESET_NOTE_ONE_DOODLE_PICTURE_4_2_ASSERT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + PRESET_NOTE_ONE_DOODLE_4_PICTURE_4_2_NAME

    /**
     * Doodle 5's domestic sources, with two pictures.
     */
    private val PRESET_NOTE_ONE_DOODLE_5_ASSERT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_5.png"

    private val PRESET_NOTE_ONE_DOODLE_5_PAINT_ASSERT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_5.paint"

    private val PRESET_NOTE_ONE_DOODLE_5_ENT_ASSERT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_5.ent"
    private val PRESET_NOTE_ONE_DOODLE_5_ENT_ASSERT_NAME_ONEPLUS =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_5_oneplus.ent"

    private val PRESET_NOTE_ONE_DOODLE_5_TEXT_ASSERT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_5.json"

    private val PRESET_NOTE_ONE_DOODLE_PICTURE_5_1_ASSERT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + PRESET_NOTE_ONE_DOODLE_5_PICTURE_5_1_NAME

    private val PRESET_NOTE_ONE_DOODLE_PICTURE_5_2_ASSERT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + PRESET_NOTE_ONE_DOODLE_5_PICTURE_5_2_NAME

    /**
     * Export-build counterparts of the doodle sources above, each carrying an _export suffix. The
     * export helpers choose the ONEPLUS_EXPORT .ent file over the plain one when
     * OsConfigurations.isOnePlus() returns true.
     */
    private val PRESET_NOTE_ONE_DOODLE_1_ASSERT_NAME_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_1_export.png"

    private val PRESET_NOTE_ONE_DOODLE_1_PAINT_ASSERT_NAME_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_1_export.paint"

    private val PRESET_NOTE_ONE_DOODLE_1_ENT_ASSERT_NAME_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_1_export.ent"
    private val PRESET_NOTE_ONE_DOODLE_1_ENT_ASSERT_NAME_ONEPLUS_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_1_oneplus_export.ent"

    private val PRESET_NOTE_ONE_DOODLE_1_TEXT_ASSERT_NAME_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_1_export.json"

    /**
     * Export picture paths, built from the *_EXPORT names. Since the names differ from the
     * domestic ones, an export build leaves differently named files in preset_files, except where
     * a name is shared, as for doodle 4's second and doodle 5's second picture.
     */
    private val PRESET_NOTE_ONE_DOODLE_PICTURE_1_1_ASSERT_NAME_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + PRESET_NOTE_ONE_DOODLE_1_PICTURE_1_1_NAME_EXPORT

    private val PRESET_NOTE_ONE_DOODLE_2_ASSERT_NAME_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_2_export.png"

    private val PRESET_NOTE_ONE_DOODLE_2_PAINT_ASSERT_NAME_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_2_export.paint"

    private val PRESET_NOTE_ONE_DOODLE_2_ENT_ASSERT_NAME_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_2_export.ent"
    private val PRESET_NOTE_ONE_DOODLE_2_ENT_ASSERT_NAME_ONEPLUS_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_2_oneplus_export.ent"

    private val PRESET_NOTE_ONE_DOODLE_2_TEXT_ASSERT_NAME_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_2_export.json"

    private val PRESET_NOTE_ONE_DOODLE_PICTURE_2_1_ASSERT_NAME_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + PRESET_NOTE_ONE_DOODLE_2_PICTURE_2_1_NAME_EXPORT

    private val PRESET_NOTE_ONE_DOODLE_PICTURE_2_2_ASSERT_NAME_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + PRESET_NOTE_ONE_DOODLE_2_PICTURE_2_2_NAME_EXPORT

    private val PRESET_NOTE_ONE_DOODLE_3_ASSERT_NAME_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_3_export.png"

    private val PRESET_NOTE_ONE_DOODLE_3_PAINT_ASSERT_NAME_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_3_export.paint"

    private val PRESET_NOTE_ONE_DOODLE_3_ENT_ASSERT_NAME_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_3_export.ent"
    private val PRESET_NOTE_ONE_DOODLE_3_ENT_ASSERT_NAME_ONEPLUS_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_3_oneplus_export.ent"

    private val PRESET_NOTE_ONE_DOODLE_3_TEXT_ASSERT_NAME_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_3_export.json"

    private val PRESET_NOTE_ONE_DOODLE_PICTURE_3_1_ASSERT_NAME_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + PRESET_NOTE_ONE_DOODLE_3_PICTURE_3_1_NAME_EXPORT

    private val PRESET_NOTE_ONE_DOODLE_PICTURE_3_2_ASSERT_NAME_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + PRESET_NOTE_ONE_DOODLE_3_PICTURE_3_2_NAME_EXPORT

    private val PRESET_NOTE_ONE_DOODLE_4_ASSERT_NAME_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_4_export.png"

    private val PRESET_NOTE_ONE_DOODLE_4_PAINT_ASSERT_NAME_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_4_export.paint"

    private val PRESET_NOTE_ONE_DOODLE_4_ENT_ASSERT_NAME_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_4_export.ent"
    private val PRESET_NOTE_ONE_DOODLE_4_ENT_ASSERT_NAME_ONEPLUS_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_4_oneplus_export.ent"

    private val PRESET_NOTE_ONE_DOODLE_4_TEXT_ASSERT_NAME_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_4_export.json"

    private val PRESET_NOTE_ONE_DOODLE_PICTURE_4_1_ASSERT_NAME_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + PRESET_NOTE_ONE_DOODLE_4_PICTURE_4_1_NAME_EXPORT

    private val PRESET_NOTE_ONE_DOODLE_PICTURE_4_2_ASSERT_NAME_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + PRESET_NOTE_ONE_DOODLE_4_PICTURE_4_2_NAME_EXPORT

    private val PRESET_NOTE_ONE_DOODLE_5_ASSERT_NAME_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_5_export.png"

    private val PRESET_NOTE_ONE_DOODLE_5_PAINT_ASSERT_NAME_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_5_export.paint"

    private val PRESET_NOTE_ONE_DOODLE_5_ENT_ASSERT_NAME_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_5_export.ent"
    private val PRESET_NOTE_ONE_DOODLE_5_ENT_ASSERT_NAME_ONEPLUS_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_5_oneplus_export.ent"

    private val PRESET_NOTE_ONE_DOODLE_5_TEXT_ASSERT_NAME_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + "doodle_5_export.json"

    private val PRESET_NOTE_ONE_DOODLE_PICTURE_5_1_ASSERT_NAME_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + PRESET_NOTE_ONE_DOODLE_5_PICTURE_5_1_NAME_EXPORT

    private val PRESET_NOTE_ONE_DOODLE_PICTURE_5_2_ASSERT_NAME_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + PRESET_NOTE_ONE_DOODLE_5_PICTURE_5_2_NAME_EXPORT

    /**
     * Realme export section images in the tablet-style variant, read only by
     * buildRealmePadExportPictureInfo.
     */
    private val PRESET_NOTE_ONE_ATTACHMENT_BLOCK_EXPORT_NAME_REALME_PAD =
        PRESET_ATTACHMENT_FOLDER + separator + "block_export_realme_pad.jpg"

    private val PRESET_NOTE_ONE_ATTACHMENT_SLASH_COMMAND_EXPORT_NAME_REALME_PAD =
        PRESET_ATTACHMENT_FOLDER + separator + "slash_command_export_realme_pad.jpg"

    private val PRESET_NOTE_ONE_ATTACHMENT_MARK_POINT_EXPORT_NAME_REALME_PAD =
        PRESET_ATTACHMENT_FOLDER + separator + "mark_point_export_realme_pad.jpg"

    /**
     * Guide images for the chart-description and paint-content sections. Domestic lists pair the
     * four GUIDs with these non-export files; export lists use the *_EXPORT files below in the
     * same order.
     */
    private val PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + "ai_paint_guide_1.png"

    private val PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_NAME_2 =
        PRESET_ATTACHMENT_FOLDER + separator + "ai_paint_guide_2.png"

    private val PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_NAME_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + "ai_paint_guide_export_1.png"

    private val PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_NAME_EXPORT_2 =
        PRESET_ATTACHMENT_FOLDER + separator + "ai_paint_guide_export_2.png"

    private val PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_NAME =
        PRESET_ATTACHMENT_FOLDER + separator + "ai_paint_guide_3.png"

    private val PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_NAME_2 =
        PRESET_ATTACHMENT_FOLDER + separator + "ai_paint_guide_4.png"

    private val PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_NAME_EXPORT =
        PRESET_ATTACHMENT_FOLDER + separator + "ai_paint_guide_export_3.png"

    private val PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_NAME_EXPORT_2 =
        PRESET_ATTACHMENT_FOLDER + separator + "ai_paint_guide_export_4.png"

    /**
     * Log tag for the debug messages written through NoteLoggers.untitledLogger. It is declared
     * public.
     */
    const val TAG = "PresetNoteUtils"

    /**
     * Public entry point. It starts the one-time insert of the preset note in the background. It
     * returns immediately in both cases: when the insert already completed earlier, and after
     * starting the thread.
     */
    @JvmStatic
    fun insertPresetNote(context: Context) {
        // The flag is set only at the end of a completed insert. Once it is set, a call costs no
        // more than a preference read.
        if (PreferencesUtils.isPresetInsert(context)) {
            return
        }

        // The insert runs on a plain new Thread, not on the caller's thread.
        // insertResetNoteInternal is marked @WorkerThread and does asset reads, file writes and a
        // database insert.
        val thread = Thread {
            // AiPaintManager is initialised on this thread before the note is built. The title and
            // raw-text builders then query AiPaintManager.isPaintSupported() and its chart and
            // style names on the same thread.
            AiPaintManager.init(MyApplication.application)
            insertResetNoteInternal(context)
            // Written only after insertResetNoteInternal returns. If the insert throws, the thread
            // ends without setting the flag, and the next call to insertPresetNote starts the
            // whole insert again.
            PreferencesUtils.setPresetInsert(context, true)
        }
        // The thread is neither joined nor kept, so the method returns before the note exists.
        // Callers cannot wait on it through this method.
        thread.start()
    }

    /**
     * Adds doodle 1's companion files and attachments after buildAttachments has created its image
     * attachment, picAttachment. It copies four assets: .ent and .paint under the paint GUID in
     * the note folder, the picture into the shared preset_files folder, and .json under the text
     * GUID. It then appends a paint attachment, a text attachment and, when NewPaintSkinBgUtils
     * returns one, a background attachment.
     */
    @JvmStatic
    private fun addDoodle1Attachments(
        context: Context,
        picAttachment: Attachment,
        attachmentList: MutableList<Attachment>
    ) {
        // The note ID comes from the image attachment, so every doodle file lands in the same
        // filesDir/<noteId> folder as the preview image copied just before.
        val richNoteId = picAttachment.richNoteId
        // The .ent and the .paint both use the paint GUID as base name, so they sit side by side
        // as <paintGuid>.ent and <paintGuid>.paint. copyAttachment first creates the note folder
        // if it is missing.
        copyAttachment(
            context,
            richNoteId,
            PRESET_NOTE_ONE_DOODLE_1_PAINT_GUID,
            PRESET_NOTE_ONE_DOODLE_1_ENT_ASSERT_NAME,
            ".ent"
        )
        // Second file under the same paint GUID, told apart from the .ent only by its suffix.
        // Changing the paint GUID here without changing the .ent copy would split the pair.
        copyAttachment(
            context,
            richNoteId,
            PRESET_NOTE_ONE_DOODLE_1_PAINT_GUID,
            PRESET_NOTE_ONE_DOODLE_1_PAINT_ASSERT_NAME,
            ".paint"
        )
        // Here the folder argument is "preset_files" instead of the note ID, and the suffix is
        // empty. The file therefore goes to filesDir/preset_files/<name> and keeps its fixed
        // _thumb.png name. All doodles share this folder; it is not tied to one note.
        copyAttachment(
            context,
            "preset_files",
            PRESET_NOTE_ONE_DOODLE_1_PICTURE_1_1_NAME,
            PRESET_NOTE_ONE_DOODLE_PICTURE_1_1_ASSERT_NAME,
            ""
        )
        // The .json is stored under the text GUID, the same ID the text attachment below carries.
        copyAttachment(
            context,
            richNoteId,
            PRESET_NOTE_ONE_DOODLE_1_TEXT_GUID,
            PRESET_NOTE_ONE_DOODLE_1_TEXT_ASSERT_NAME,
            ".json"
        )

        // Paint attachment. Its ID is the paint GUID and its third argument is 1. Its
        // SubAttachment holds the doodle image GUID, which links it to the Picture attachment
        // already in the list.
        attachmentList.add(
            Attachment(
                PRESET_NOTE_ONE_DOODLE_1_PAINT_GUID,
                richNoteId,
                1,
                1,
                null,
                null,
                null,
                SubAttachment(
                    PRESET_NOTE_ONE_DOODLE_1_GUID
                )
            )
        )
        // Text attachment, with third argument 16. Its SubAttachment is the paint GUID, so it
        // points to the paint entry, not to the image.
        attachmentList.add(
            Attachment(
                PRESET_NOTE_ONE_DOODLE_1_TEXT_GUID,
                richNoteId,
                16,
                1,
                null,
                null,
                null,
                SubAttachment(
                    PRESET_NOTE_ONE_DOODLE_1_PAINT_GUID
                )
            )
        )
        // Asks NewPaintSkinBgUtils for one more attachment. It passes the note ID, the paint GUID,
        // the path returned by picAttachment.absolutePath(context) and the value "dot-matrix".
        val attachment = NewPaintSkinBgUtils.createAttachment(
            richNoteId,
            PRESET_NOTE_ONE_DOODLE_1_PAINT_GUID,
            picAttachment.absolutePath(context),
            "dot-matrix"
        )
        // A null result is skipped, so this method adds two or three entries to the list.
        if (attachment != null) {
            attachmentList.add(attachment)
        }
    }

    /**
     * Export-build version of addDoodle1Attachments. It makes the same four copies and builds the
     * same attachment chain, but reads the *_EXPORT assets. The .ent source also depends on the
     * device.
     */
    @JvmStatic
    private fun addDoodle1AttachmentsExport(
        context: Context,
        picAttachment: Attachment,
        attachmentList: MutableList<Attachment>
    ) {
        val richNoteId = picAttachment.richNoteId
        // OnePlus devices get the OnePlus export .ent, and all other devices get the plain export
        // .ent. Both branches write to the same <paintGuid>.ent target.
        if (OsConfigurations.isOnePlus()) {
            copyAttachment(
                context,
                richNoteId,
                PRESET_NOTE_ONE_DOODLE_1_PAINT_GUID,
                PRESET_NOTE_ONE_DOODLE_1_ENT_ASSERT_NAME_ONEPLUS_EXPORT,
                ".ent"
            )
        } else {
            copyAttachment(
                context,
                richNoteId,
                PRESET_NOTE_ONE_DOODLE_1_PAINT_GUID,
                PRESET_NOTE_ONE_DOODLE_1_ENT_ASSERT_NAME_EXPORT,
                ".ent"
            )
        }
        copyAttachment(
            context,
            richNoteId,
            PRESET_NOTE_ONE_DOODLE_1_PAINT_GUID,
            PRESET_NOTE_ONE_DOODLE_1_PAINT_ASSERT_NAME_EXPORT,
            ".paint"
        )
        // The export picture keeps its own fixed name, which differs from the domestic doodle 1
        // picture name.
        copyAttachment(
            context,
            "preset_files",
            PRESET_NOTE_ONE_DOODLE_1_PICTURE_1_1_NAME_EXPORT,
            PRESET_NOTE_ONE_DOODLE_PICTURE_1_1_ASSERT_NAME_EXPORT,
            ""
        )
        copyAttachment(
            context,
            richNoteId,
            PRESET_NOTE_ONE_DOODLE_1_TEXT_GUID,
            PRESET_NOTE_ONE_DOODLE_1_TEXT_ASSERT_NAME_EXPORT,
            ".json"
        )
        // The attachments match the domestic helper exactly: same GUIDs, same third arguments,
        // same SubAttachment links. Only the copied file contents differ.
        attachmentList.add(
            Attachment(
                PRESET_NOTE_ONE_DOODLE_1_PAINT_GUID,
                richNoteId,
                1,
                1,
                null,
                null,
                null,
                SubAttachment(
                    PRESET_NOTE_ONE_DOODLE_1_GUID
                )
            )
        )
        attachmentList.add(
            Attachment(
                PRESET_NOTE_ONE_DOODLE_1_TEXT_GUID,
                richNoteId,
                16,
                1,
                null,
                null,
                null,
                SubAttachment(
                    PRESET_NOTE_ONE_DOODLE_1_PAINT_GUID
                )
            )
        )
        // Same background request as the domestic path. The path now points at the export preview
        // copied for this doodle by buildAttachments.
        val attachment = NewPaintSkinBgUtils.createAttachment(
            richNoteId,
            PRESET_NOTE_ONE_DOODLE_1_PAINT_GUID,
            picAttachment.absolutePath(context),
            "dot-matrix"
        )
        if (attachment != null) {
            attachmentList.add(attachment)
        }
    }

    /**
     * Doodle 2 version of addDoodle1Attachments. The file layout and attachment chain are the
     * same, but three pictures are copied into preset_files.
     */
    @JvmStatic
    private fun addDoodle2Attachments(
        context: Context,
        picAttachment: Attachment,
        attachmentList: MutableList<Attachment>
    ) {
        val richNoteId = picAttachment.richNoteId
        // The .ent and the .paint share the doodle 2 paint GUID as base name.
        copyAttachment(
            context,
            richNoteId,
            PRESET_NOTE_ONE_DOODLE_2_PAINT_GUID,
            PRESET_NOTE_ONE_DOODLE_2_ENT_ASSERT_NAME,
            ".ent"
        )
        copyAttachment(
            context,
            richNoteId,
            PRESET_NOTE_ONE_DOODLE_2_PAINT_GUID,
            PRESET_NOTE_ONE_DOODLE_2_PAINT_ASSERT_NAME,
            ".paint"
        )
        // The first of three doodle 2 pictures. Each one keeps its fixed name, so repeated runs
        // write the same three files.
        copyAttachment(
            context,
            "preset_files",
            PRESET_NOTE_ONE_DOODLE_2_PICTURE_2_1_NAME,
            PRESET_NOTE_ONE_DOODLE_PICTURE_2_1_ASSERT_NAME,
            ""
        )
        copyAttachment(
            context,
            "preset_files",
            PRESET_NOTE_ONE_DOODLE_2_PICTURE_2_2_NAME,
            PRESET_NOTE_ONE_DOODLE_PICTURE_2_2_ASSERT_NAME,
            ""
        )
        // Third picture. The export helper for doodle 2 copies only the first two export pictures.
        copyAttachment(
            context,
            "preset_files",
            PRESET_NOTE_ONE_DOODLE_2_PICTURE_2_3_NAME,
            PRESET_NOTE_ONE_DOODLE_PICTURE_2_3_ASSERT_NAME,
            ""
        )
        // The .json goes under the doodle 2 text GUID, the ID the text attachment below uses.
        copyAttachment(
            context,
            richNoteId,
            PRESET_NOTE_ONE_DOODLE_2_TEXT_GUID,
            PRESET_NOTE_ONE_DOODLE_2_TEXT_ASSERT_NAME,
            ".json"
        )

        // Same GUID links as doodle 1: the paint entry points to the image GUID, and the text
        // entry points to the paint GUID.
        attachmentList.add(
            Attachment(
                PRESET_NOTE_ONE_DOODLE_2_PAINT_GUID,
                richNoteId,
                1,
                1,
                null,
                null,
                null,
                SubAttachment(
                    PRESET_NOTE_ONE_DOODLE_2_GUID
                )
            )
        )
        attachmentList.add(
            Attachment(
                PRESET_NOTE_ONE_DOODLE_2_TEXT_GUID,
                richNoteId,
                16,
                1,
                null,
                null,
                null,
                SubAttachment(
                    PRESET_NOTE_ONE_DOODLE_2_PAINT_GUID
                )
            )
        )
        // The background attachment uses the doodle 2 paint GUID and this doodle's copied preview
        // path.
        val attachment = NewPaintSkinBgUtils.createAttachment(
            richNoteId,
            PRESET_NOTE_ONE_DOODLE_2_PAINT_GUID,
            picAttachment.absolutePath(context),
            "dot-matrix"
        )
        // Added only when the result is non-null.
        if (attachment != null) {
            attachmentList.add(attachment)
        }
    }

    /**
     * Export version for doodle 2. It chooses the .ent file by device and copies the 2_1 and 2_2
     * export pictures. No export name for a third picture is declared.
     */
    @JvmStatic
    private fun addDoodle2AttachmentsExport(
        context: Context,
        picAttachment: Attachment,
        attachmentList: MutableList<Attachment>
    ) {
        val richNoteId = picAttachment.richNoteId
        // OnePlus devices get the OnePlus export .ent; all other devices get the plain export
        // file, which goes to the same target.
        if (OsConfigurations.isOnePlus()) {
            copyAttachment(
                context,
                richNoteId,
                PRESET_NOTE_ONE_DOODLE_2_PAINT_GUID,
                PRESET_NOTE_ONE_DOODLE_2_ENT_ASSERT_NAME_ONEPLUS_EXPORT,
                ".ent"
            )
        } else {
            copyAttachment(
                context,
                richNoteId,
                PRESET_NOTE_ONE_DOODLE_2_PAINT_GUID,
                PRESET_NOTE_ONE_DOODLE_2_ENT_ASSERT_NAME_EXPORT,
                ".ent"
            )
        }
        copyAttachment(
            context,
            richNoteId,
            PRESET_NOTE_ONE_DOODLE_2_PAINT_GUID,
            PRESET_NOTE_ONE_DOODLE_2_PAINT_ASSERT_NAME_EXPORT,
            ".paint"
        )
        // Both export pictures keep their fixed export names in preset_files.
        copyAttachment(
            context,
            "preset_files",
            PRESET_NOTE_ONE_DOODLE_2_PICTURE_2_1_NAME_EXPORT,
            PRESET_NOTE_ONE_DOODLE_PICTURE_2_1_ASSERT_NAME_EXPORT,
            ""
        )
        copyAttachment(
            context,
            "preset_files",
            PRESET_NOTE_ONE_DOODLE_2_PICTURE_2_2_NAME_EXPORT,
            PRESET_NOTE_ONE_DOODLE_PICTURE_2_2_ASSERT_NAME_EXPORT,
            ""
        )
        copyAttachment(
            context,
            richNoteId,
            PRESET_NOTE_ONE_DOODLE_2_TEXT_GUID,
            PRESET_NOTE_ONE_DOODLE_2_TEXT_ASSERT_NAME_EXPORT,
            ".json"
        )

        // Attachment entries are identical to the domestic doodle 2 ones.
        attachmentList.add(
            Attachment(
                PRESET_NOTE_ONE_DOODLE_2_PAINT_GUID,
                richNoteId,
                1,
                1,
                null,
                null,
                null,
                SubAttachment(
                    PRESET_NOTE_ONE_DOODLE_2_GUID
                )
            )
        )
        attachmentList.add(
            Attachment(
                PRESET_NOTE_ONE_DOODLE_2_TEXT_GUID,
                richNoteId,
                16,
                1,
                null,
                null,
                null,
                SubAttachment(
                    PRESET_NOTE_ONE_DOODLE_2_PAINT_GUID
                )
            )
        )
        // Background attachment built from the export preview of doodle 2.
        val attachment = NewPaintSkinBgUtils.createAttachment(
            richNoteId,
            PRESET_NOTE_ONE_DOODLE_2_PAINT_GUID,
            picAttachment.absolutePath(context),
            "dot-matrix"
        )
        if (attachment != null) {
            attachmentList.add(attachment)
        }
    }

    /**
     * Doodle 3 version with two pictures, 3_1 and 3_2. Otherwise it has the same file layout and
     * the same three-entry attachment chain as doodle 1.
     */
    @JvmStatic
    private fun addDoodle3Attachments(
        context: Context,
        picAttachment: Attachment,
        attachmentList: MutableList<Attachment>
    ) {
        val richNoteId = picAttachment.richNoteId
        // The .ent and the .paint are written under the doodle 3 paint GUID in the note folder.
        copyAttachment(
            context,
            richNoteId,
            PRESET_NOTE_ONE_DOODLE_3_PAINT_GUID,
            PRESET_NOTE_ONE_DOODLE_3_ENT_ASSERT_NAME,
            ".ent"
        )
        copyAttachment(
            context,
            richNoteId,
            PRESET_NOTE_ONE_DOODLE_3_PAINT_GUID,
            PRESET_NOTE_ONE_DOODLE_3_PAINT_ASSERT_NAME,
            ".paint"
        )
        // Both pictures go to the shared preset_files folder under their fixed names.
        copyAttachment(
            context,
            "preset_files",
            PRESET_NOTE_ONE_DOODLE_3_PICTURE_3_1_NAME,
            PRESET_NOTE_ONE_DOODLE_PICTURE_3_1_ASSERT_NAME,
            ""
        )
        copyAttachment(
            context,
            "preset_files",
            PRESET_NOTE_ONE_DOODLE_3_PICTURE_3_2_NAME,
            PRESET_NOTE_ONE_DOODLE_PICTURE_3_2_ASSERT_NAME,
            ""
        )
        // The .json is stored under the doodle 3 text GUID.
        copyAttachment(
            context,
            richNoteId,
            PRESET_NOTE_ONE_DOODLE_3_TEXT_GUID,
            PRESET_NOTE_ONE_DOODLE_3_TEXT_ASSERT_NAME,
            ".json"
        )

        // The paint entry links to the doodle 3 image GUID through its SubAttachment.
        attachmentList.add(
            Attachment(
                PRESET_NOTE_ONE_DOODLE_3_PAINT_GUID,
                richNoteId,
                1,
                1,
                null,
                null,
                null,
                SubAttachment(
                    PRESET_NOTE_ONE_DOODLE_3_GUID
                )
            )
        )
        // The text entry links to the paint GUID, closing the chain.
        attachmentList.add(
            Attachment(
                PRESET_NOTE_ONE_DOODLE_3_TEXT_GUID,
                richNoteId,
                16,
                1,
                null,
                null,
                null,
                SubAttachment(
                    PRESET_NOTE_ONE_DOODLE_3_PAINT_GUID
                )
            )
        )
        // Optional background attachment for doodle 3, added below only if it is non-null.
        val attachment = NewPaintSkinBgUtils.createAttachment(
            richNoteId,
            PRESET_NOTE_ONE_DOODLE_3_PAINT_GUID,
            picAttachment.absolutePath(context),
            "dot-matrix"
        )
        if (attachment != null) {
            attachmentList.add(attachment)
        }
    }

    /**
     * Export version for doodle 3: device-dependent .ent, export .paint and .json, and the two
     * export pictures.
     */
    @JvmStatic
    private fun addDoodle3AttachmentsExport(
        context: Context,
        picAttachment: Attachment,
        attachmentList: MutableList<Attachment>
    ) {
        val richNoteId = picAttachment.richNoteId
        // Same OnePlus choice as the other export helpers; both branches target <paintGuid>.ent.
        if (OsConfigurations.isOnePlus()) {
            copyAttachment(
                context,
                richNoteId,
                PRESET_NOTE_ONE_DOODLE_3_PAINT_GUID,
                PRESET_NOTE_ONE_DOODLE_3_ENT_ASSERT_NAME_ONEPLUS_EXPORT,
                ".ent"
            )
        } else {
            copyAttachment(
                context,
                richNoteId,
                PRESET_NOTE_ONE_DOODLE_3_PAINT_GUID,
                PRESET_NOTE_ONE_DOODLE_3_ENT_ASSERT_NAME_EXPORT,
                ".ent"
            )
        }
        copyAttachment(
            context,
            richNoteId,
            PRESET_NOTE_ONE_DOODLE_3_PAINT_GUID,
            PRESET_NOTE_ONE_DOODLE_3_PAINT_ASSERT_NAME_EXPORT,
            ".paint"
        )
        // Export picture names for doodle 3 differ from the domestic ones, so they are separate
        // files in preset_files.
        copyAttachment(
            context,
            "preset_files",
            PRESET_NOTE_ONE_DOODLE_3_PICTURE_3_1_NAME_EXPORT,
            PRESET_NOTE_ONE_DOODLE_PICTURE_3_1_ASSERT_NAME_EXPORT,
            ""
        )
        copyAttachment(
            context,
            "preset_files",
            PRESET_NOTE_ONE_DOODLE_3_PICTURE_3_2_NAME_EXPORT,
            PRESET_NOTE_ONE_DOODLE_PICTURE_3_2_ASSERT_NAME_EXPORT,
            ""
        )
        copyAttachment(
            context,
            richNoteId,
            PRESET_NOTE_ONE_DOODLE_3_TEXT_GUID,
            PRESET_NOTE_ONE_DOODLE_3_TEXT_ASSERT_NAME_EXPORT,
            ".json"
        )

        // The attachment chain matches the domestic doodle 3 helper.
        attachmentList.add(
            Attachment(
                PRESET_NOTE_ONE_DOODLE_3_PAINT_GUID,
                richNoteId,
                1,
                1,
                null,
                null,
                null,
                SubAttachment(
                    PRESET_NOTE_ONE_DOODLE_3_GUID
                )
            )
        )
        attachmentList.add(
            Attachment(
                PRESET_NOTE_ONE_DOODLE_3_TEXT_GUID,
                richNoteId,
                16,
                1,
                null,
                null,
                null,
                SubAttachment(
                    PRESET_NOTE_ONE_DOODLE_3_PAINT_GUID
                )
            )
        )
        // Background attachment built from the export preview path of doodle 3.
        val attachment = NewPaintSkinBgUtils.createAttachment(
            richNoteId,
            PRESET_NOTE_ONE_DOODLE_3_PAINT_GUID, picAttachment.absolutePath(context),
            "dot-matrix"
        )
        if (attachment != null) {
            attachmentList.add(attachment)
        }
    }

    /**
     * Doodle 4 version with pictures 4_1 and 4_2, and the same file and attachment pattern as
     * doodle 1.
     */
    @JvmStatic
    private fun addDoodle4Attachments(
        context: Context,
        picAttachment: Attachment,
        attachmentList: MutableList<Attachment>
    ) {
        val richNoteId = picAttachment.richNoteId
        // The .ent and the .paint share the doodle 4 paint GUID.
        copyAttachment(
            context,
            richNoteId,
            PRESET_NOTE_ONE_DOODLE_4_PAINT_GUID,
            PRESET_NOTE_ONE_DOODLE_4_ENT_ASSERT_NAME,
            ".ent"
        )
        copyAttachment(
            context,
            richNoteId,
            PRESET_NOTE_ONE_DOODLE_4_PAINT_GUID,
            PRESET_NOTE_ONE_DOODLE_4_PAINT_ASSERT_NAME,
            ".paint"
        )
        // Both pictures keep their fixed names in preset_files.
        copyAttachment(
            context,
            "preset_files",
            PRESET_NOTE_ONE_DOODLE_4_PICTURE_4_1_NAME,
            PRESET_NOTE_ONE_DOODLE_PICTURE_4_1_ASSERT_NAME,
            ""
        )
        copyAttachment(
            context,
            "preset_files",
            PRESET_NOTE_ONE_DOODLE_4_PICTURE_4_2_NAME,
            PRESET_NOTE_ONE_DOODLE_PICTURE_4_2_ASSERT_NAME,
            ""
        )
        // The .json goes under the doodle 4 text GUID.
        copyAttachment(
            context,
            richNoteId,
            PRESET_NOTE_ONE_DOODLE_4_TEXT_GUID,
            PRESET_NOTE_ONE_DOODLE_4_TEXT_ASSERT_NAME,
            ".json"
        )

        // Paint entry → doodle 4 image GUID; the text entry below → paint GUID.
        attachmentList.add(
            Attachment(
                PRESET_NOTE_ONE_DOODLE_4_PAINT_GUID,
                richNoteId,
                1,
                1,
                null,
                null,
                null,
                SubAttachment(
                    PRESET_NOTE_ONE_DOODLE_4_GUID
                )
            )
        )
        attachmentList.add(
            Attachment(
                PRESET_NOTE_ONE_DOODLE_4_TEXT_GUID,
                richNoteId,
                16,
                1,
                null,
                null,
                null,
                SubAttachment(
                    PRESET_NOTE_ONE_DOODLE_4_PAINT_GUID
                )
            )
        )
        // The optional background attachment is appended after the two fixed entries.
        val attachment = NewPaintSkinBgUtils.createAttachment(
            richNoteId,
            PRESET_NOTE_ONE_DOODLE_4_PAINT_GUID,
            picAttachment.absolutePath(context),
            "dot-matrix"
        )
        if (attachment != null) {
            attachmentList.add(attachment)
        }
    }

    /**
     * Export version for doodle 4. Its second export picture shares a name with the domestic first
     * picture.
     */
    @JvmStatic
    private fun addDoodle4AttachmentsExport(
        context: Context, picAttachment: Attachment,
        attachmentList: MutableList<Attachment>
    ) {
        val richNoteId = picAttachment.richNoteId
        // Device check picks the OnePlus or plain export .ent, written to <paintGuid>.ent in both
        // cases.
        if (OsConfigurations.isOnePlus()) {
            copyAttachment(
                context,
                richNoteId,
                PRESET_NOTE_ONE_DOODLE_4_PAINT_GUID,
                PRESET_NOTE_ONE_DOODLE_4_ENT_ASSERT_NAME_ONEPLUS_EXPORT,
                ".ent"
            )
        } else {
            copyAttachment(
                context,
                richNoteId,
                PRESET_NOTE_ONE_DOODLE_4_PAINT_GUID,
                PRESET_NOTE_ONE_DOODLE_4_ENT_ASSERT_NAME_EXPORT,
                ".ent"
            )
        }
        copyAttachment(
            context,
            richNoteId,
            PRESET_NOTE_ONE_DOODLE_4_PAINT_GUID,
            PRESET_NOTE_ONE_DOODLE_4_PAINT_ASSERT_NAME_EXPORT,
            ".paint"
        )
        copyAttachment(
            context,
            "preset_files",
            PRESET_NOTE_ONE_DOODLE_4_PICTURE_4_1_NAME_EXPORT,
            PRESET_NOTE_ONE_DOODLE_PICTURE_4_1_ASSERT_NAME_EXPORT,
            ""
        )
        // PRESET_NOTE_ONE_DOODLE_4_PICTURE_4_2_NAME_EXPORT equals the domestic 4_1 name. This copy
        // therefore reads the same asset path as the domestic 4_1 copy and writes the same
        // preset_files file.
        copyAttachment(
            context,
            "preset_files",
            PRESET_NOTE_ONE_DOODLE_4_PICTURE_4_2_NAME_EXPORT,
            PRESET_NOTE_ONE_DOODLE_PICTURE_4_2_ASSERT_NAME_EXPORT,
            ""
        )
        copyAttachment(
            context,
            richNoteId,
            PRESET_NOTE_ONE_DOODLE_4_TEXT_GUID,
            PRESET_NOTE_ONE_DOODLE_4_TEXT_ASSERT_NAME_EXPORT,
            ".json"
        )
        // Attachment entries are the same as in the domestic doodle 4 helper.
        attachmentList.add(
            Attachment(
                PRESET_NOTE_ONE_DOODLE_4_PAINT_GUID,
                richNoteId,
                1,
                1,
                null,
                null,
                null,
                SubAttachment(
                    PRESET_NOTE_ONE_DOODLE_4_GUID
                )
            )
        )
        attachmentList.add(
            Attachment(
                PRESET_NOTE_ONE_DOODLE_4_TEXT_GUID,
                richNoteId,
                16,
                1,
                null,
                null,
                null,
                SubAttachment(
                    PRESET_NOTE_ONE_DOODLE_4_PAINT_GUID
                )
            )
        )
        // Background attachment from the export preview of doodle 4.
        val attachment = NewPaintSkinBgUtils.createAttachment(
            richNoteId, PRESET_NOTE_ONE_DOODLE_4_PAINT_GUID,
            picAttachment.absolutePath(context),
            "dot-matrix"
        )
        if (attachment != null) {
            attachmentList.add(attachment)
        }
    }

    /**
     * Doodle 5 version with two pictures, following the same pattern as doodle 1.
     */
    @JvmStatic
    private fun addDoodle5Attachments(
        context: Context,
        picAttachment: Attachment,
        attachmentList: MutableList<Attachment>
    ) {
        val richNoteId = picAttachment.richNoteId
        // The .ent and the .paint are written under the doodle 5 paint GUID.
        copyAttachment(
            context,
            richNoteId,
            PRESET_NOTE_ONE_DOODLE_5_PAINT_GUID,
            PRESET_NOTE_ONE_DOODLE_5_ENT_ASSERT_NAME,
            ".ent"
        )
        copyAttachment(
            context,
            richNoteId,
            PRESET_NOTE_ONE_DOODLE_5_PAINT_GUID,
            PRESET_NOTE_ONE_DOODLE_5_PAINT_ASSERT_NAME,
            ".paint"
        )
        copyAttachment(
            context,
            "preset_files",
            PRESET_NOTE_ONE_DOODLE_5_PICTURE_5_1_NAME,
            PRESET_NOTE_ONE_DOODLE_PICTURE_5_1_ASSERT_NAME,
            ""
        )
        // The second picture's name is the same in export and domestic builds, so both builds
        // write this same file.
        copyAttachment(
            context,
            "preset_files",
            PRESET_NOTE_ONE_DOODLE_5_PICTURE_5_2_NAME,
            PRESET_NOTE_ONE_DOODLE_PICTURE_5_2_ASSERT_NAME,
            ""
        )
        // The .json goes under the doodle 5 text GUID.
        copyAttachment(
            context,
            richNoteId,
            PRESET_NOTE_ONE_DOODLE_5_TEXT_GUID,
            PRESET_NOTE_ONE_DOODLE_5_TEXT_ASSERT_NAME,
            ".json"
        )

        // Paint entry → doodle 5 image GUID; the text entry below → paint GUID.
        attachmentList.add(
            Attachment(
                PRESET_NOTE_ONE_DOODLE_5_PAINT_GUID,
                richNoteId,
                1,
                1,
                null,
                null,
                null,
                SubAttachment(
                    PRESET_NOTE_ONE_DOODLE_5_GUID
                )
            )
        )
        attachmentList.add(
            Attachment(
                PRESET_NOTE_ONE_DOODLE_5_TEXT_GUID,
                richNoteId,
                16,
                1,
                null,
                null,
                null,
                SubAttachment(
                    PRESET_NOTE_ONE_DOODLE_5_PAINT_GUID
                )
            )
        )
        // Optional background attachment for doodle 5.
        val attachment = NewPaintSkinBgUtils.createAttachment(
            richNoteId, PRESET_NOTE_ONE_DOODLE_5_PAINT_GUID,
            picAttachment.absolutePath(context),
            "dot-matrix"
        )
        if (attachment != null) {
            attachmentList.add(attachment)
        }
    }

    /**
     * Export version for doodle 5. It follows the same steps as the other export helpers and also
     * writes a debug log line on entry.
     */
    @JvmStatic
    private fun addDoodle5AttachmentsExport(
        context: Context, picAttachment: Attachment,
        attachmentList: MutableList<Attachment>
    ) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "addDoodle5AttachmentsExport")
        val richNoteId = picAttachment.richNoteId
        // OnePlus devices get the OnePlus export .ent; all other devices get the plain export
        // .ent.
        if (OsConfigurations.isOnePlus()) {
            copyAttachment(
                context,
                richNoteId,
                PRESET_NOTE_ONE_DOODLE_5_PAINT_GUID,
                PRESET_NOTE_ONE_DOODLE_5_ENT_ASSERT_NAME_ONEPLUS_EXPORT,
                ".ent"
            )
        } else {
            copyAttachment(
                context,
                richNoteId,
                PRESET_NOTE_ONE_DOODLE_5_PAINT_GUID,
                PRESET_NOTE_ONE_DOODLE_5_ENT_ASSERT_NAME_EXPORT,
                ".ent"
            )
        }
        copyAttachment(
            context,
            richNoteId,
            PRESET_NOTE_ONE_DOODLE_5_PAINT_GUID,
            PRESET_NOTE_ONE_DOODLE_5_PAINT_ASSERT_NAME_EXPORT,
            ".paint"
        )
        copyAttachment(
            context,
            "preset_files",
            PRESET_NOTE_ONE_DOODLE_5_PICTURE_5_1_NAME_EXPORT,
            PRESET_NOTE_ONE_DOODLE_PICTURE_5_1_ASSERT_NAME_EXPORT,
            ""
        )
        // The export and domestic names for this picture are equal, so this copy overwrites the
        // same preset_files file a domestic run would write.
        copyAttachment(
            context,
            "preset_files",
            PRESET_NOTE_ONE_DOODLE_5_PICTURE_5_2_NAME_EXPORT,
            PRESET_NOTE_ONE_DOODLE_PICTURE_5_2_ASSERT_NAME_EXPORT,
            ""
        )
        copyAttachment(
            context,
            richNoteId,
            PRESET_NOTE_ONE_DOODLE_5_TEXT_GUID,
            PRESET_NOTE_ONE_DOODLE_5_TEXT_ASSERT_NAME_EXPORT,
            ".json"
        )

        // Attachment entries are the same as in the domestic doodle 5 helper.
        attachmentList.add(
            Attachment(
                PRESET_NOTE_ONE_DOODLE_5_PAINT_GUID,
                richNoteId,
                1,
                1,
                null,
                null,
                null,
                SubAttachment(
                    PRESET_NOTE_ONE_DOODLE_5_GUID
                )
            )
        )
        attachmentList.add(
            Attachment(
                PRESET_NOTE_ONE_DOODLE_5_TEXT_GUID,
                richNoteId,
                16,
                1,
                null,
                null,
                null,
                SubAttachment(
                    PRESET_NOTE_ONE_DOODLE_5_PAINT_GUID
                )
            )
        )
        // Background attachment from the export preview of doodle 5.
        val attachment = NewPaintSkinBgUtils.createAttachment(
            richNoteId,
            PRESET_NOTE_ONE_DOODLE_5_PAINT_GUID,
            picAttachment.absolutePath(context),
            "dot-matrix"
        )
        if (attachment != null) {
            attachmentList.add(attachment)
        }
    }

    /**
     * Chooses the phone picture list, as (attachment GUID, asset path) pairs in the order the
     * attachments are created. Realme devices choose among four Realme lists by export build and
     * the feature flag. Other devices get buildExportPictureInfo or buildDomesticPictureInfo,
     * which read the flag themselves.
     */
    @JvmStatic
    private fun addPictureInfoList(): ArrayList<Pair<String, String>> {
        // Realme branch: export build and feature flag together pick one of four lists. In the
        // flag-on lists only the block, slash command and mark point images change.
        val imageList = if (OsConfigurations.isRealme()) {
            if (ConfigUtils.isExport) {
                if (OplusFeatureConfigManagerProxy.isFirstFeatureEnabled()) {
                    buildRealmePadExportPictureInfo()
                } else {
                    buildRealmeExportPictureInfo()
                }
            } else {
                if (OplusFeatureConfigManagerProxy.isFirstFeatureEnabled()) {
                    buildRealmePadDomesticPictureInfo()
                } else {
                    buildRealmeDomesticPictureInfo()
                }
            }
        } else {
            // This branch runs when the outer isRealme() returned false. As long as that value
            // does not change between calls, the inner isRealme() tests pick
            // buildExportPictureInfo for export builds and buildDomesticPictureInfo otherwise.
            if (ConfigUtils.isExport) {
                if (OsConfigurations.isRealme()) buildRealmeExportPictureInfo() else buildExportPictureInfo()
            } else {
                if (OsConfigurations.isRealme()) buildRealmeDomesticPictureInfo() else buildDomesticPictureInfo()
            }
        }
        return imageList
    }

    /**
     * Tablet picture list: the five doodle images. Their GUIDs make buildAttachments add each
     * doodle's extra files.
     */
    @JvmStatic
    private fun addPictureInfoListPad(): ArrayList<Pair<String, String>> {
        return buildPadPictureInfo()
    }

    /**
     * Prefixes a feature description with its name and the separator, giving name + " —— " + desc.
     * A null or empty name returns desc unchanged, with no separator.
     */
    @JvmStatic
    private fun appendAiFeatureName(name: String?, desc: String): String {
        return if (name.isNullOrEmpty()) desc else name + AI_FEATURE_SEPARATOR + desc
    }

    /**
     * Fills attachmentList for a preset note. For each (GUID, asset) pair it copies the asset into
     * the note folder, records the decoded image size as a Picture attachment, and for doodle
     * GUIDs calls the matching export or domestic helper. All files are written to disk as a side
     * effect before the caller inserts anything.
     */
    @JvmStatic
    private fun buildAttachments(
        context: Context,
        localId: String,
        attachmentList: MutableList<Attachment>,
        isPad: Boolean
    ) {
        // Any other note ID leaves the list empty and writes no files.
        if (!PRESET_NOTE_ONE_GUID.equals(localId) && !PRESET_NOTE_ONE_GUID2.equals(localId)) {
            return
        }
        // isPad selects the doodle list. The phone path branches further inside
        // addPictureInfoList.
        val infoList = if (isPad) {
            addPictureInfoListPad()
        } else {
            addPictureInfoList()
        }
        for (pair in infoList) {
            // Copies the asset to filesDir/<localId>/<GUID>_thumb.png and reads its size. A copy
            // or decode failure gives 0 × 0.
            val picSizes: IntArray =
                copyAttachmentsAndReturnWHs(context, localId, pair.first, pair.second)
            // Picture attachment: its ID is the GUID from the pair, its third argument is 0, it
            // carries Picture(width, height) and has no SubAttachment. The doodle helpers read its
            // richNoteId and file path from this object.
            val attachment = Attachment(
                pair.first, localId, 0, 1, null, null,
                Picture(picSizes[0], picSizes[1]), null
            )
            // Appended before any doodle extras, so each image comes before its paint, text and
            // background entries in the list.
            attachmentList.add(attachment)
            // Export and domestic builds use separate helper sets. A GUID that is not one of the
            // five doodle GUIDs, which covers every entry of the phone lists, adds nothing
            // further.
            if (ConfigUtils.isExport) {
                if (PRESET_NOTE_ONE_DOODLE_1_GUID.equals(pair.first)) {
                    addDoodle1AttachmentsExport(context, attachment, attachmentList)
                } else if (PRESET_NOTE_ONE_DOODLE_2_GUID.equals(pair.first)) {
                    addDoodle2AttachmentsExport(context, attachment, attachmentList)
                } else if (PRESET_NOTE_ONE_DOODLE_3_GUID.equals(pair.first)) {
                    addDoodle3AttachmentsExport(context, attachment, attachmentList)
                } else if (PRESET_NOTE_ONE_DOODLE_4_GUID.equals(pair.first)) {
                    addDoodle4AttachmentsExport(context, attachment, attachmentList)
                } else if (PRESET_NOTE_ONE_DOODLE_5_GUID.equals(pair.first)) {
                    addDoodle5AttachmentsExport(context, attachment, attachmentList)
                }
            } else {
                if (PRESET_NOTE_ONE_DOODLE_1_GUID.equals(pair.first)) {
                    addDoodle1Attachments(context, attachment, attachmentList)
                } else if (PRESET_NOTE_ONE_DOODLE_2_GUID.equals(pair.first)) {
                    addDoodle2Attachments(context, attachment, attachmentList)
                } else if (PRESET_NOTE_ONE_DOODLE_3_GUID.equals(pair.first)) {
                    addDoodle3Attachments(context, attachment, attachmentList)
                } else if (PRESET_NOTE_ONE_DOODLE_4_GUID.equals(pair.first)) {
                    addDoodle4Attachments(context, attachment, attachmentList)
                } else if (PRESET_NOTE_ONE_DOODLE_5_GUID.equals(pair.first)) {
                    addDoodle5Attachments(context, attachment, attachmentList)
                }
            }
        }
    }

    /**
     * Domestic non-Realme phone list. With the feature flag on, the AI summary, block, slash
     * command and mark point entries take the _PAD images; the chart, paint-content and fixed
     * images stay the same.
     */
    @JvmStatic
    private fun buildDomesticPictureInfo(): ArrayList<Pair<String, String>> {
        val imageList = arrayListOf<Pair<String, String>>()
        // Flag-on branch: tablet-style section images.
        if (OplusFeatureConfigManagerProxy.isFirstFeatureEnabled()) {
            imageList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_1_GUID, PRESET_NOTE_ONE_ATTACHMENT_1_ASSERT_NAME))
            imageList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_2_GUID, PRESET_NOTE_ONE_ATTACHMENT_2_ASSERT_NAME))
            imageList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_AI_SUMMARY_GUID, PRESET_NOTE_ONE_ATTACHMENT_AI_SUMMARY_NAME_PAD))
            imageList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_GUID, PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_NAME))
            imageList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_GUID_2, PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_NAME_2))
            imageList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_GUID, PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_NAME))
            imageList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_GUID_2, PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_NAME_2))
            imageList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_AI_SUMMARY_GUID, PRESET_NOTE_ONE_ATTACHMENT_AI_SUMMARY_NAME_PAD))
            imageList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_BLOCK_GUID, PRESET_NOTE_ONE_ATTACHMENT_BLOCK_NAME_PAD))
            imageList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_SLASH_COMMAND_GUID, PRESET_NOTE_ONE_ATTACHMENT_SLASH_COMMAND_NAME_PAD))
            imageList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_MARK_POINT_GUID, PRESET_NOTE_ONE_ATTACHMENT_MARK_POINT_NAME_PAD))
            imageList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_PICTURE_1_GUID, PRESET_NOTE_ONE_ATTACHMENT_PICTURE_1_NAME))
            imageList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_PICTURE_2_GUID, PRESET_NOTE_ONE_ATTACHMENT_PICTURE_2_NAME))
        } else {
            // Flag-off order: two fixed images, AI summary, two chart and two paint-content
            // images, block, slash command, mark point, then the two closing pictures.
            imageList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_1_GUID, PRESET_NOTE_ONE_ATTACHMENT_1_ASSERT_NAME))
            imageList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_2_GUID, PRESET_NOTE_ONE_ATTACHMENT_2_ASSERT_NAME))
            imageList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_AI_SUMMARY_GUID, PRESET_NOTE_ONE_ATTACHMENT_AI_SUMMARY_NAME))
            imageList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_GUID, PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_NAME))
            imageList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_GUID_2, PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_NAME_2))
            imageList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_GUID, PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_NAME))
            imageList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_GUID_2, PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_NAME_2))
            imageList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_BLOCK_GUID, PRESET_NOTE_ONE_ATTACHMENT_BLOCK_NAME))
            imageList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_SLASH_COMMAND_GUID, PRESET_NOTE_ONE_ATTACHMENT_SLASH_COMMAND_NAME))
            imageList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_MARK_POINT_GUID, PRESET_NOTE_ONE_ATTACHMENT_MARK_POINT_NAME))
            imageList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_PICTURE_1_GUID, PRESET_NOTE_ONE_ATTACHMENT_PICTURE_1_NAME))
            imageList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_PICTURE_2_GUID, PRESET_NOTE_ONE_ATTACHMENT_PICTURE_2_NAME))
        }
        return imageList
    }

    /**
     * Export non-Realme phone list, in the same order as the domestic flag-off list. AI summary,
     * chart, paint-content, block, slash command and mark point use export images. The feature
     * flag switches the four section images to their _EXPORT_NAME_PAD files.
     */
    @JvmStatic
    private fun buildExportPictureInfo(): ArrayList<Pair<String, String>> {
        val imageInfoList = ArrayList<Pair<String, String>>()
        // Flag-on branch: export pad images for AI summary, block, slash command and mark point.
        if (OplusFeatureConfigManagerProxy.isFirstFeatureEnabled()) {
            imageInfoList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_1_GUID, PRESET_NOTE_ONE_ATTACHMENT_1_ASSERT_NAME))
            imageInfoList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_2_GUID, PRESET_NOTE_ONE_ATTACHMENT_2_ASSERT_NAME))
            imageInfoList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_AI_SUMMARY_GUID, PRESET_NOTE_ONE_ATTACHMENT_AI_SUMMARY_EXPORT_NAME_PAD))
            imageInfoList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_GUID, PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_NAME_EXPORT))
            imageInfoList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_GUID_2, PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_NAME_EXPORT_2))
            imageInfoList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_GUID, PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_NAME_EXPORT))
            imageInfoList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_GUID_2, PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_NAME_EXPORT_2))
            imageInfoList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_BLOCK_GUID, PRESET_NOTE_ONE_ATTACHMENT_BLOCK_EXPORT_NAME_PAD))
            imageInfoList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_SLASH_COMMAND_GUID, PRESET_NOTE_ONE_ATTACHMENT_SLASH_COMMAND_EXPORT_NAME_PAD))
            imageInfoList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_MARK_POINT_GUID, PRESET_NOTE_ONE_ATTACHMENT_MARK_POINT_EXPORT_NAME_PAD))
            imageInfoList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_PICTURE_1_GUID, PRESET_NOTE_ONE_ATTACHMENT_PICTURE_1_NAME))
            imageInfoList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_PICTURE_2_GUID, PRESET_NOTE_ONE_ATTACHMENT_PICTURE_2_NAME))
        } else {
            // Flag-off branch: plain export section images. The fixed images and closing pictures
            // are shared with the domestic list.
            imageInfoList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_1_GUID, PRESET_NOTE_ONE_ATTACHMENT_1_ASSERT_NAME))
            imageInfoList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_2_GUID, PRESET_NOTE_ONE_ATTACHMENT_2_ASSERT_NAME))
            imageInfoList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_AI_SUMMARY_GUID, PRESET_NOTE_ONE_ATTACHMENT_AI_SUMMARY_EXPORT_NAME))
            imageInfoList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_GUID, PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_NAME_EXPORT))
            imageInfoList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_GUID_2, PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_NAME_EXPORT_2))
            imageInfoList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_GUID, PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_NAME_EXPORT))
            imageInfoList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_GUID_2, PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_NAME_EXPORT_2))
            imageInfoList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_BLOCK_GUID, PRESET_NOTE_ONE_ATTACHMENT_BLOCK_EXPORT_NAME))
            imageInfoList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_SLASH_COMMAND_GUID, PRESET_NOTE_ONE_ATTACHMENT_SLASH_COMMAND_EXPORT_NAME))
            imageInfoList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_MARK_POINT_GUID, PRESET_NOTE_ONE_ATTACHMENT_MARK_POINT_EXPORT_NAME))
            imageInfoList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_PICTURE_1_GUID, PRESET_NOTE_ONE_ATTACHMENT_PICTURE_1_NAME))
            imageInfoList.add(Pair(PRESET_NOTE_ONE_ATTACHMENT_PICTURE_2_GUID, PRESET_NOTE_ONE_ATTACHMENT_PICTURE_2_NAME))
        }
        return imageInfoList
    }

    /**
     * Tablet list: the five doodle images, with the _export.png ones in export builds. It has none
     * of the phone images, so the phone-section GUIDs get no attachments on this path.
     */
    @JvmStatic
    private fun buildPadPictureInfo(): ArrayList<Pair<String, String>> {
        val imageList = arrayListOf<Pair<String, String>>()
        // Export builds use the _export.png previews; the order, doodle 1 to 5, matches the GUID
        // order in getRawTextForPad.
        if (ConfigUtils.isExport) {
            imageList.add(
                Pair(
                    PRESET_NOTE_ONE_DOODLE_1_GUID,
                    PRESET_NOTE_ONE_DOODLE_1_ASSERT_NAME_EXPORT
                )
            )
            imageList.add(
                Pair(
                    PRESET_NOTE_ONE_DOODLE_2_GUID,
                    PRESET_NOTE_ONE_DOODLE_2_ASSERT_NAME_EXPORT
                )
            )
            imageList.add(
                Pair(
                    PRESET_NOTE_ONE_DOODLE_3_GUID,
                    PRESET_NOTE_ONE_DOODLE_3_ASSERT_NAME_EXPORT
                )
            )
            imageList.add(
                Pair(
                    PRESET_NOTE_ONE_DOODLE_4_GUID,
                    PRESET_NOTE_ONE_DOODLE_4_ASSERT_NAME_EXPORT
                )
            )
            imageList.add(
                Pair(
                    PRESET_NOTE_ONE_DOODLE_5_GUID,
                    PRESET_NOTE_ONE_DOODLE_5_ASSERT_NAME_EXPORT
                )
            )
        } else {
            imageList.add(
                Pair(
                    PRESET_NOTE_ONE_DOODLE_1_GUID,
                    PRESET_NOTE_ONE_DOODLE_1_ASSERT_NAME
                )
            )
            imageList.add(
                Pair(
                    PRESET_NOTE_ONE_DOODLE_2_GUID,
                    PRESET_NOTE_ONE_DOODLE_2_ASSERT_NAME
                )
            )
            imageList.add(
                Pair(
                    PRESET_NOTE_ONE_DOODLE_3_GUID,
                    PRESET_NOTE_ONE_DOODLE_3_ASSERT_NAME
                )
            )
            imageList.add(
                Pair(
                    PRESET_NOTE_ONE_DOODLE_4_GUID,
                    PRESET_NOTE_ONE_DOODLE_4_ASSERT_NAME
                )
            )
            imageList.add(
                Pair(
                    PRESET_NOTE_ONE_DOODLE_5_GUID,
                    PRESET_NOTE_ONE_DOODLE_5_ASSERT_NAME
                )
            )
        }
        return imageList
    }

    /**
     * Assembles one preset entity. It formats the title and raw text, stamps one timestamp and
     * attaches the copied files.
     */
    @JvmStatic
    private fun buildPreset(
        context: Context,
        localId: String,
        isPad: Boolean
    ): RichNoteWithAttachments {
        // For a localId other than the two preset GUIDs, genPresetNoteText returns an empty list
        // and text[0] throws IndexOutOfBoundsException.
        val text = genPresetNoteText(context, localId, isPad)
        val title = text[0]
        val content = text[1]
        // One timestamp is used for create and update times, so both are exactly equal on a
        // freshly inserted preset note.
        val now = System.currentTimeMillis()
        // isPreset = true is the only marker isPresetNote checks.
        val note = RichNote(
            localId,
            title = title,
            rawText = content,
            updateTime = now,
            createTime = now,
            isPreset = true
        )
        // Filled in place by buildAttachments, which writes the attachment files to disk before
        // the entity is returned.
        val attachmentList = ArrayList<Attachment>()
        buildAttachments(context, localId, attachmentList, isPad)
        return RichNoteWithAttachments(note, attachmentList)
    }

    /**
     * Realme domestic list of 11 pairs. It has no AI-summary image, uses the Realme block, slash
     * command and mark point images plus the domestic chart and paint-content images, and keeps
     * the same order as the other phone lists.
     */
    @JvmStatic
    private fun buildRealmeDomesticPictureInfo(): ArrayList<Pair<String, String>> {
        val imageList = arrayListOf<Pair<String, String>>()
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_1_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_1_ASSERT_NAME
            )
        )
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_2_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_2_ASSERT_NAME
            )
        )
        // The chart and paint-content images come before the section images, the same order as in
        // every phone list.
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_NAME
            )
        )
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_GUID_2,
                PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_NAME_2
            )
        )
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_NAME
            )
        )
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_GUID_2,
                PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_NAME_2
            )
        )
        // Realme-specific section images, in place of the defaults.
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_BLOCK_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_BLOCK_NAME_REALME
            )
        )
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_SLASH_COMMAND_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_SLASH_COMMAND_NAME_REALME
            )
        )
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_MARK_POINT_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_MARK_POINT_NAME_REALME
            )
        )
        // The closing pictures end the list, matching their position at the end of the Realme
        // templates.
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_PICTURE_1_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_PICTURE_1_NAME
            )
        )
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_PICTURE_2_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_PICTURE_2_NAME
            )
        )
        return imageList
    }

    /**
     * Same shape as the Realme domestic list, but with the export chart and paint-content images
     * and the Realme export section images.
     */
    @JvmStatic
    private fun buildRealmeExportPictureInfo(): ArrayList<Pair<String, String>> {
        val imageList = arrayListOf<Pair<String, String>>()
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_1_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_1_ASSERT_NAME
            )
        )
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_2_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_2_ASSERT_NAME
            )
        )
        // Export chart and paint-content images, paired with the same four GUIDs as in the
        // domestic lists.
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_NAME_EXPORT
            )
        )
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_GUID_2,
                PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_NAME_EXPORT_2
            )
        )
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_NAME_EXPORT
            )
        )
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_GUID_2,
                PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_NAME_EXPORT_2
            )
        )
        // Realme export section images.
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_BLOCK_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_BLOCK_NAME_REALME_EXPORT
            )
        )
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_SLASH_COMMAND_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_SLASH_COMMAND_NAME_REALME_EXPORT
            )
        )
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_MARK_POINT_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_MARK_POINT_NAME_REALME_EXPORT
            )
        )
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_PICTURE_1_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_PICTURE_1_NAME
            )
        )
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_PICTURE_2_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_PICTURE_2_NAME
            )
        )
        return imageList
    }

    /**
     * Realme list used when the feature flag is on in domestic builds. It differs from
     * buildRealmeDomesticPictureInfo only in using the Realme pad images for block, slash command
     * and mark point.
     */
    @JvmStatic
    private fun buildRealmePadDomesticPictureInfo(): ArrayList<Pair<String, String>> {
        val imageList = arrayListOf<Pair<String, String>>()
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_1_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_1_ASSERT_NAME
            )
        )
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_2_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_2_ASSERT_NAME
            )
        )
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_NAME
            )
        )
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_GUID_2,
                PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_NAME_2
            )
        )
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_NAME
            )
        )
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_GUID_2,
                PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_NAME_2
            )
        )
        // Realme pad section images; everything else matches the Realme domestic list.
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_BLOCK_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_BLOCK_NAME_REALME_PAD
            )
        )
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_SLASH_COMMAND_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_SLASH_COMMAND_NAME_REALME_PAD
            )
        )
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_MARK_POINT_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_MARK_POINT_NAME_REALME_PAD
            )
        )
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_PICTURE_1_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_PICTURE_1_NAME
            )
        )
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_PICTURE_2_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_PICTURE_2_NAME
            )
        )
        return imageList
    }

    /**
     * Realme flag-on export list. It differs from buildRealmeExportPictureInfo only in the Realme
     * pad export section images.
     */
    @JvmStatic
    private fun buildRealmePadExportPictureInfo(): ArrayList<Pair<String, String>> {
        val imageList = arrayListOf<Pair<String, String>>()
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_1_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_1_ASSERT_NAME
            )
        )
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_2_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_2_ASSERT_NAME
            )
        )
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_NAME_EXPORT
            )
        )
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_GUID_2,
                PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_NAME_EXPORT_2
            )
        )
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_NAME_EXPORT
            )
        )
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_GUID_2,
                PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_NAME_EXPORT_2
            )
        )
        // Realme pad export section images; the chart and paint-content entries are the export
        // ones.
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_BLOCK_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_BLOCK_EXPORT_NAME_REALME_PAD
            )
        )
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_SLASH_COMMAND_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_SLASH_COMMAND_EXPORT_NAME_REALME_PAD
            )
        )
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_MARK_POINT_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_MARK_POINT_EXPORT_NAME_REALME_PAD
            )
        )
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_PICTURE_1_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_PICTURE_1_NAME
            )
        )
        imageList.add(
            Pair(
                PRESET_NOTE_ONE_ATTACHMENT_PICTURE_2_GUID,
                PRESET_NOTE_ONE_ATTACHMENT_PICTURE_2_NAME
            )
        )
        return imageList
    }

    /**
     * Ensures that filesDir/<localId>/<directoryName><copyFileType> exists, then copies the asset
     * at originName into it. For example, localId N, directoryName P and ".paint" give
     * <filesDir>/N/P.paint.
     */
    @JvmStatic
    private fun copyAttachment(
        context: Context,
        localId: String,
        directoryName: String,
        originName: String,
        copyFileType: String
    ) {
        // The file is created before the copy. copyFromAssert then opens it for writing, which
        // replaces any earlier content.
        val fileName: String = createAttachmentFiles(context, localId, directoryName, copyFileType)
        copyFromAssert(context, fileName, originName)
    }

    /**
     * Copies the asset to <filesDir>/<noteLocalId>/<attachmentName>_thumb.png and returns [width,
     * height] of the decoded bitmap.
     */
    @JvmStatic
    private fun copyAttachmentsAndReturnWHs(
        context: Context,
        noteLocalId: String,
        attachmentName: String,
        originName: String
    ): IntArray {

        // These defaults stay 0 when BitmapFactory.decodeFile returns null, for example when the
        // copy failed and left an empty file.
        val widthAndHeight = intArrayOf(0, 0)
        val filePath = createAttachmentFiles(context, noteLocalId, attachmentName)
        copyFromAssert(context, filePath, originName)
        // Decodes the file just written, so the size reflects what is stored, not the asset entry.
        val bitmap = BitmapFactory.decodeFile(filePath)
        bitmap?.let {
            widthAndHeight[0] = it.width
            widthAndHeight[1] = it.height
            // The bitmap is needed only for its size, so it is recycled at once to release its
            // pixel memory.
            it.recycle()
        }
        return widthAndHeight
    }

    /**
     * Streams in 1024-byte chunks until read() returns -1. It neither flushes nor closes either
     * stream; copyFromAssert does that.
     */
    @JvmStatic
    private fun copyFile(inputStream: InputStream, out: OutputStream) {
        val buffer = ByteArray(1024)
        var read: Int
        while (inputStream.read(buffer).also { read = it } != -1) {
            // Writes only the count just read, since the last read usually fills less than the
            // whole buffer.
            out.write(buffer, 0, read)
        }
    }

    /**
     * Copies the asset at originName, a path relative to the APK assets, into the file at
     * fileName.
     */
    @JvmStatic
    private fun copyFromAssert(context: Context, fileName: String, originName: String) {
        var inputStream: InputStream? = null
        var out: OutputStream? = null

        try {
            inputStream = context.getAssets().open(originName)
            val afile = File(fileName)
            // createNewFile returns false for an existing file. FileOutputStream then truncates
            // it, so an existing file is overwritten, not appended to.
            afile.createNewFile()
            out = FileOutputStream(fileName)
            copyFile(inputStream, out)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The input is closed first; then the output is flushed and closed. Nulls are skipped
            // for streams that never opened.
            try {
                inputStream?.close()
                out?.flush()
                out?.close()
            } catch (e: IOException) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Exception ${e.message}")
            }
        }
    }

    /**
     * Performs the same two steps as copyAttachment with the same parameters: create the target
     * file, then copy the asset into it.
     */
    @JvmStatic
    private fun copyPresentAttachment(
        context: Context,
        localId: String,
        directoryName: String,
        originName: String,
        copyFileType: String
    ) {
        val fileName: String = createAttachmentFiles(context, localId, directoryName, copyFileType)
        copyFromAssert(context, fileName, originName)
    }

    /**
     * Builds <filesDir>/<noteLocalId>/<attachmentName>_thumb.png, creates the folder and an empty
     * file if they are missing, and returns the path. mkdir creates one level only; its parent is
     * filesDir.
     */
    @JvmStatic
    private fun createAttachmentFiles(
        context: Context,
        noteLocalId: String,
        attachmentName: String
    ): String {
        val absolutePath = context.filesDir.absolutePath
        val path = absolutePath + separator + noteLocalId
        val file = File(path)
        if (!file.exists()) {
            // The mkdir result is not checked. If the folder cannot be made, createNewFile below
            // throws IOException, which is logged, and the path is still returned.
            file.mkdir()
        }
        // Example: noteLocalId "n1" and attachmentName "g1" give <filesDir>/n1/g1_thumb.png.
        val fileName = path + separator + attachmentName + "_thumb.png"
        val file2 = File(fileName)
        // An existing file is left as it is here; copyFromAssert replaces its content later.
        if (!file2.exists()) {
            try {
                file2.createNewFile()
            } catch (e: IOException) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Exception ${e.message}")
            }
        }
        return fileName;
    }

    /**
     * Same as the overload above, but appends copyFileType instead of the fixed _thumb.png suffix.
     * An empty copyFileType keeps attachmentName as the whole file name, which is how the
     * preset_files pictures keep their own _thumb.png names.
     */
    @JvmStatic
    private fun createAttachmentFiles(
        context: Context,
        noteLocalId: String,
        attachmentName: String,
        copyFileType: String
    ): String {
        val absolutePath = context.filesDir.absolutePath
        val path = absolutePath + separator + noteLocalId
        val file = File(path)
        if (!file.exists()) {
            file.mkdir()
        }
        // Example: "n1", "p1", ".ent" give <filesDir>/n1/p1.ent; "preset_files", "x_thumb.png", ""
        // give <filesDir>/preset_files/x_thumb.png.
        val fileName = path + separator + attachmentName + copyFileType
        val file2 = File(fileName)
        if (!file2.exists()) {
            try {
                file2.createNewFile()
            } catch (e: IOException) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Exception ${e.message}")
            }
        }
        return fileName;
    }

    /**
     * Returns [title, raw text] for the two preset IDs and an empty list for any other ID.
     * buildPreset reads indexes 0 and 1 without checking the size.
     */
    @JvmStatic
    private fun genPresetNoteText(
        context: Context,
        localId: String,
        isPad: Boolean
    ): List<String> {
        val textList = arrayListOf<String>()
        if (PRESET_NOTE_ONE_GUID.equals(localId) || PRESET_NOTE_ONE_GUID2.equals(localId)) {
            // On an empty list, explicit indexes 0 and 1 are the same as appending in order.
            textList.add(0, getTitle(context, isPad))
            textList.add(1, getRawText(context, isPad))
        }
        return textList
    }

    /**
     * Raw-text dispatcher. The tablet layout gets the tablet text; otherwise the choice is Realme
     * or non-Realme text, each branching on AI paint support. Each variant passes GUIDs as format
     * arguments among its strings, so the text carries the same values the matching picture list
     * uses for attachment IDs.
     */
    @JvmStatic
    private fun getRawText(context: Context, isPad: Boolean): String {
        return if (isPad) {
            getRawTextForPad(context)
        } else {
            if (OsConfigurations.isRealme()) {
                getRawTextForRealme(context)
            } else {
                getRawTextForNonRealme(context)
            }
        }
    }

    /**
     * prepareAiFeatureNames is called only when AI paint is supported, because only the AI paint
     * templates take the two named descriptions.
     */
    @JvmStatic
    private fun getRawTextForNonRealme(context: Context): String {
        return if (AiPaintManager.isPaintSupported()) {
            val (chartDescWithName, paintContentWithName) = prepareAiFeatureNames(context)
            getRawTextForNonRealmeAiPaint(context, chartDescWithName, paintContentWithName)
        } else {
            getRawTextForNonRealmeNonAiPaint(context)
        }
    }

    /**
     * Formats R.string.preset_1_rawtext_aipaint with 31 arguments in a fixed order. They are the
     * intro strings, the AI paint description with its two chart GUIDs and two paint-content
     * GUIDs, and then the AI summary, block, menu and edit sections, each followed by its image
     * GUID. The beauty section, the two closing pictures, the H5 section and the conclusion come
     * last. The order must match the template's placeholders: inserting or removing one argument
     * here shifts every later value.
     */
    @JvmStatic
    private fun getRawTextForNonRealmeAiPaint(
        context: Context,
        chartDescWithName: String,
        paintContentWithName: String
    ): String {
        return context.getString(
            R.string.preset_1_rawtext_aipaint,
            context.getString(R.string.present_note_sp_title),
            context.getString(R.string.present_note_sp_content),
            context.getString(R.string.ai_paint_desc),
            chartDescWithName,
            PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_GUID,
            PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_GUID_2,
            paintContentWithName,
            PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_GUID,
            PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_GUID_2,
            context.getString(R.string.guide_title_ai),
            context.getString(R.string.present_note_sp_content_ai),
            PRESET_NOTE_ONE_ATTACHMENT_AI_SUMMARY_GUID,
            context.getString(R.string.guide_title_block_new),
            context.getString(R.string.present_note_sp_content_list_1_block_new),
            context.getString(R.string.present_note_sp_content_list_2_block),
            context.getString(R.string.present_note_sp_content_list_3_block),
            PRESET_NOTE_ONE_ATTACHMENT_BLOCK_GUID,
            context.getString(R.string.guide_title_menu),
            context.getString(R.string.guide_content_menu),
            PRESET_NOTE_ONE_ATTACHMENT_SLASH_COMMAND_GUID,
            context.getString(R.string.present_note_sp_title_edit),
            context.getString(R.string.guide_content_edit),
            PRESET_NOTE_ONE_ATTACHMENT_MARK_POINT_GUID,
            context.getString(R.string.present_note_sp_title_beauty),
            context.getString(R.string.present_note_sp_content_beauty),
            context.getString(R.string.present_note_sp_other_picture),
            PRESET_NOTE_ONE_ATTACHMENT_PICTURE_1_GUID,
            PRESET_NOTE_ONE_ATTACHMENT_PICTURE_2_GUID,
            context.getString(R.string.present_note_sp_other_title_h5),
            context.getString(R.string.present_note_sp_other_content_h5),
            context.getString(R.string.present_note_sp_conclusion)
        )
    }

    /**
     * Same layout without the AI paint block. No chart or paint-content GUIDs are passed here,
     * although the phone picture lists still include those images.
     */
    @JvmStatic
    private fun getRawTextForNonRealmeNonAiPaint(context: Context): String {
        return context.getString(
            R.string.preset_1_rawtext,
            context.getString(R.string.present_note_sp_title),
            context.getString(R.string.present_note_sp_content),
            context.getString(R.string.guide_title_ai),
            context.getString(R.string.present_note_sp_content_ai),
            PRESET_NOTE_ONE_ATTACHMENT_AI_SUMMARY_GUID,
            context.getString(R.string.guide_title_block_new),
            context.getString(R.string.present_note_sp_content_list_1_block_new),
            context.getString(R.string.present_note_sp_content_list_2_block),
            context.getString(R.string.present_note_sp_content_list_3_block),
            PRESET_NOTE_ONE_ATTACHMENT_BLOCK_GUID,
            context.getString(R.string.guide_title_menu),
            context.getString(R.string.guide_content_menu),
            PRESET_NOTE_ONE_ATTACHMENT_SLASH_COMMAND_GUID,
            context.getString(R.string.present_note_sp_title_edit),
            context.getString(R.string.guide_content_edit),
            PRESET_NOTE_ONE_ATTACHMENT_MARK_POINT_GUID,
            context.getString(R.string.present_note_sp_title_beauty),
            context.getString(R.string.present_note_sp_content_beauty),
            context.getString(R.string.present_note_sp_other_picture),
            PRESET_NOTE_ONE_ATTACHMENT_PICTURE_1_GUID,
            PRESET_NOTE_ONE_ATTACHMENT_PICTURE_2_GUID,
            context.getString(R.string.present_note_sp_other_title_h5),
            context.getString(R.string.present_note_sp_other_content_h5),
            context.getString(R.string.present_note_sp_conclusion)
        )
    }

    /**
     * Tablet raw text: intro, then record and handwriting sections followed by the doodle 1 and 2
     * GUIDs, then the extract section followed by doodles 3 to 5. This matches the five entries of
     * buildPadPictureInfo.
     */
    @JvmStatic
    private fun getRawTextForPad(context: Context): String {
        return context.getString(
            R.string.preset_1_rawtext_tablet,
            context.getString(R.string.present_note_sp_title_tablet),
            context.getString(R.string.present_note_sp_content_tablet),
            context.getString(R.string.present_note_record_title_tablet),
            context.getString(R.string.present_note_record_content_write_tablet),
            context.getString(R.string.present_note_record_content_adjust_tablet),
            context.getString(R.string.present_note_record_content_switch_tablet),
            context.getString(R.string.present_note_hands_write_title_tablet),
            context.getString(R.string.present_note_hands_write_content_tablet),
            context.getString(R.string.present_note_hands_write_content_other_tablet),
            PRESET_NOTE_ONE_DOODLE_1_GUID,
            PRESET_NOTE_ONE_DOODLE_2_GUID,
            context.getString(R.string.present_note_extract_title),
            context.getString(R.string.present_note_extract_content_tablet),
            context.getString(R.string.present_note_extract_content_other_tablet),
            PRESET_NOTE_ONE_DOODLE_3_GUID,
            PRESET_NOTE_ONE_DOODLE_4_GUID,
            PRESET_NOTE_ONE_DOODLE_5_GUID,
        )
    }

    /**
     * Realme dispatch, mirroring getRawTextForNonRealme: the AI paint template with named
     * descriptions when supported, the plain Realme template otherwise.
     */
    @JvmStatic
    private fun getRawTextForRealme(context: Context): String {
        return if (AiPaintManager.isPaintSupported()) {
            val (chartDescWithName, paintContentWithName) = prepareAiFeatureNames(context)
            getRawTextForRealmeAiPaint(context, chartDescWithName, paintContentWithName)
        } else {
            getRawTextForRealmeNonAiPaint(context)
        }
    }

    /**
     * Realme AI paint text. It is like the non-Realme AI paint version but uses the Realme intro
     * content and leaves out the AI summary section and its GUID, matching the Realme picture
     * lists, which have no AI-summary image.
     */
    @JvmStatic
    private fun getRawTextForRealmeAiPaint(
        context: Context,
        chartDescWithName: String,
        paintContentWithName: String
    ): String {
        return context.getString(
            R.string.preset_1_rawtext_realme_aipaint,
            context.getString(R.string.present_note_sp_title),
            context.getString(R.string.present_note_sp_content_realme),
            context.getString(R.string.ai_paint_desc),
            chartDescWithName,
            PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_GUID,
            PRESET_NOTE_ONE_ATTACHMENT_CHART_DESC_GUID_2,
            paintContentWithName,
            PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_GUID,
            PRESET_NOTE_ONE_ATTACHMENT_PAINT_CONTENT_GUID_2,
            context.getString(R.string.guide_title_block_new),
            context.getString(R.string.present_note_sp_content_list_1_block_new),
            context.getString(R.string.present_note_sp_content_list_2_block),
            context.getString(R.string.present_note_sp_content_list_3_block),
            PRESET_NOTE_ONE_ATTACHMENT_BLOCK_GUID,
            context.getString(R.string.guide_title_menu),
            context.getString(R.string.guide_content_menu),
            PRESET_NOTE_ONE_ATTACHMENT_SLASH_COMMAND_GUID,
            context.getString(R.string.present_note_sp_title_edit),
            context.getString(R.string.guide_content_edit),
            PRESET_NOTE_ONE_ATTACHMENT_MARK_POINT_GUID,
            context.getString(R.string.present_note_sp_title_beauty),
            context.getString(R.string.present_note_sp_content_beauty),
            context.getString(R.string.present_note_sp_other_picture),
            PRESET_NOTE_ONE_ATTACHMENT_PICTURE_1_GUID,
            PRESET_NOTE_ONE_ATTACHMENT_PICTURE_2_GUID,
            context.getString(R.string.present_note_sp_other_title_h5),
            context.getString(R.string.present_note_sp_other_content_h5),
            context.getString(R.string.present_note_sp_conclusion)
        )
    }

    /**
     * Realme text without AI paint: the Realme intro, then the block, menu, edit and beauty
     * sections, each with its GUID, then the closing pictures, H5 section and conclusion.
     */
    @JvmStatic
    private fun getRawTextForRealmeNonAiPaint(context: Context): String {
        return context.getString(
            R.string.preset_1_rawtext_realme,
            context.getString(R.string.present_note_sp_title),
            context.getString(R.string.present_note_sp_content_realme),
            context.getString(R.string.guide_title_block_new),
            context.getString(R.string.present_note_sp_content_list_1_block_new),
            context.getString(R.string.present_note_sp_content_list_2_block),
            context.getString(R.string.present_note_sp_content_list_3_block),
            PRESET_NOTE_ONE_ATTACHMENT_BLOCK_GUID,
            context.getString(R.string.guide_title_menu),
            context.getString(R.string.guide_content_menu),
            PRESET_NOTE_ONE_ATTACHMENT_SLASH_COMMAND_GUID,
            context.getString(R.string.present_note_sp_title_edit),
            context.getString(R.string.guide_content_edit),
            PRESET_NOTE_ONE_ATTACHMENT_MARK_POINT_GUID,
            context.getString(R.string.present_note_sp_title_beauty),
            context.getString(R.string.present_note_sp_content_beauty),
            context.getString(R.string.present_note_sp_other_picture),
            PRESET_NOTE_ONE_ATTACHMENT_PICTURE_1_GUID,
            PRESET_NOTE_ONE_ATTACHMENT_PICTURE_2_GUID,
            context.getString(R.string.present_note_sp_other_title_h5),
            context.getString(R.string.present_note_sp_other_content_h5),
            context.getString(R.string.present_note_sp_conclusion)
        )
    }

    /**
     * Title dispatcher with the same branches as getRawText. The title templates,
     * R.string.preset_1_text*, receive the same strings as the matching raw-text template but none
     * of the GUIDs.
     */
    @JvmStatic
    private fun getTitle(context: Context, isPad: Boolean): String {
        return if (isPad) {
            getTitleForPad(context)
        } else {
            if (OsConfigurations.isRealme()) {
                getTitleForRealme(context)
            } else {
                getTitleForNonRealme(context)
            }
        }
    }

    /**
     * prepareAiFeatureNames is evaluated here separately from the raw-text call, so
     * AiPaintManager's names are read twice per note.
     */
    @JvmStatic
    private fun getTitleForNonRealme(context: Context): String {
        return if (AiPaintManager.isPaintSupported()) {
            val (chartDescWithName, paintContentWithName) = prepareAiFeatureNames(context)
            getTitleForNonRealmeAiPaint(context, chartDescWithName, paintContentWithName)
        } else {
            getTitleForNonRealmeNonAiPaint(context)
        }
    }

    /**
     * The argument list equals getRawTextForNonRealmeAiPaint's with every GUID removed. Keep the
     * two lists in step when a section is added or moved.
     */
    @JvmStatic
    private fun getTitleForNonRealmeAiPaint(
        context: Context,
        chartDescWithName: String,
        paintContentWithName: String
    ): String {
        return context.getString(
            R.string.preset_1_text_aipaint,
            context.getString(R.string.present_note_sp_title),
            context.getString(R.string.present_note_sp_content),
            context.getString(R.string.ai_paint_desc),
            chartDescWithName,
            paintContentWithName,
            context.getString(R.string.guide_title_ai),
            context.getString(R.string.present_note_sp_content_ai),
            context.getString(R.string.guide_title_block_new),
            context.getString(R.string.present_note_sp_content_list_1_block_new),
            context.getString(R.string.present_note_sp_content_list_2_block),
            context.getString(R.string.present_note_sp_content_list_3_block),
            context.getString(R.string.guide_title_menu),
            context.getString(R.string.guide_content_menu),
            context.getString(R.string.present_note_sp_title_edit),
            context.getString(R.string.guide_content_edit),
            context.getString(R.string.present_note_sp_title_beauty),
            context.getString(R.string.present_note_sp_content_beauty),
            context.getString(R.string.present_note_sp_other_picture),
            context.getString(R.string.present_note_sp_other_title_h5),
            context.getString(R.string.present_note_sp_other_content_h5),
            context.getString(R.string.present_note_sp_conclusion)
        )
    }

    /**
     * Matches getRawTextForNonRealmeNonAiPaint's strings without the GUIDs.
     */
    @JvmStatic
    private fun getTitleForNonRealmeNonAiPaint(context: Context): String {
        return context.getString(
            R.string.preset_1_text,
            context.getString(R.string.present_note_sp_title),
            context.getString(R.string.present_note_sp_content),
            context.getString(R.string.guide_title_ai),
            context.getString(R.string.present_note_sp_content_ai),
            context.getString(R.string.guide_title_block_new),
            context.getString(R.string.present_note_sp_content_list_1_block_new),
            context.getString(R.string.present_note_sp_content_list_2_block),
            context.getString(R.string.present_note_sp_content_list_3_block),
            context.getString(R.string.guide_title_menu),
            context.getString(R.string.guide_content_menu),
            context.getString(R.string.present_note_sp_title_edit),
            context.getString(R.string.guide_content_edit),
            context.getString(R.string.present_note_sp_title_beauty),
            context.getString(R.string.present_note_sp_content_beauty),
            context.getString(R.string.present_note_sp_other_picture),
            context.getString(R.string.present_note_sp_other_title_h5),
            context.getString(R.string.present_note_sp_other_content_h5),
            context.getString(R.string.present_note_sp_conclusion)
        )
    }

    /**
     * Tablet title: the same twelve strings as getRawTextForPad in the same order, without the
     * five doodle GUIDs.
     */
    @JvmStatic
    private fun getTitleForPad(context: Context): String {
        return context.getString(
            R.string.preset_1_text_tablet,
            context.getString(R.string.present_note_sp_title_tablet),
            context.getString(R.string.present_note_sp_content_tablet),
            context.getString(R.string.present_note_record_title_tablet),
            context.getString(R.string.present_note_record_content_write_tablet),
            context.getString(R.string.present_note_record_content_adjust_tablet),
            context.getString(R.string.present_note_record_content_switch_tablet),
            context.getString(R.string.present_note_hands_write_title_tablet),
            context.getString(R.string.present_note_hands_write_content_tablet),
            context.getString(R.string.present_note_hands_write_content_other_tablet),
            context.getString(R.string.present_note_extract_title),
            context.getString(R.string.present_note_extract_content_tablet),
            context.getString(R.string.present_note_extract_content_other_tablet),
        )
    }

    /**
     * Realme title dispatch on AI paint support, parallel to getRawTextForRealme.
     */
    @JvmStatic
    private fun getTitleForRealme(context: Context): String {
        return if (AiPaintManager.isPaintSupported()) {
            val (chartDescWithName, paintContentWithName) = prepareAiFeatureNames(context)
            getTitleForRealmeAiPaint(context, chartDescWithName, paintContentWithName)
        } else {
            getTitleForRealmeNonAiPaint(context)
        }
    }

    /**
     * Realme AI paint title: the Realme AI paint raw-text strings without GUIDs, so no AI summary
     * section.
     */
    @JvmStatic
    private fun getTitleForRealmeAiPaint(
        context: Context,
        chartDescWithName: String,
        paintContentWithName: String
    ): String {
        return context.getString(
            R.string.preset_1_text_realme_aipaint,
            context.getString(R.string.present_note_sp_title),
            context.getString(R.string.present_note_sp_content_realme),
            context.getString(R.string.ai_paint_desc),
            chartDescWithName,
            paintContentWithName,
            context.getString(R.string.guide_title_block_new),
            context.getString(R.string.present_note_sp_content_list_1_block_new),
            context.getString(R.string.present_note_sp_content_list_2_block),
            context.getString(R.string.present_note_sp_content_list_3_block),
            context.getString(R.string.guide_title_menu),
            context.getString(R.string.guide_content_menu),
            context.getString(R.string.present_note_sp_title_edit),
            context.getString(R.string.guide_content_edit),
            context.getString(R.string.present_note_sp_title_beauty),
            context.getString(R.string.present_note_sp_content_beauty),
            context.getString(R.string.present_note_sp_other_picture),
            context.getString(R.string.present_note_sp_other_title_h5),
            context.getString(R.string.present_note_sp_other_content_h5),
            context.getString(R.string.present_note_sp_conclusion)
        )
    }

    /**
     * Realme title without AI paint; its strings match getRawTextForRealmeNonAiPaint without the
     * GUIDs.
     */
    @JvmStatic
    private fun getTitleForRealmeNonAiPaint(context: Context): String {
        return context.getString(
            R.string.preset_1_text_realme,
            context.getString(R.string.present_note_sp_title),
            context.getString(R.string.present_note_sp_content_realme),
            context.getString(R.string.guide_title_block_new),
            context.getString(R.string.present_note_sp_content_list_1_block_new),
            context.getString(R.string.present_note_sp_content_list_2_block),
            context.getString(R.string.present_note_sp_content_list_3_block),
            context.getString(R.string.guide_title_menu),
            context.getString(R.string.guide_content_menu),
            context.getString(R.string.present_note_sp_title_edit),
            context.getString(R.string.guide_content_edit),
            context.getString(R.string.present_note_sp_title_beauty),
            context.getString(R.string.present_note_sp_content_beauty),
            context.getString(R.string.present_note_sp_other_picture),
            context.getString(R.string.present_note_sp_other_title_h5),
            context.getString(R.string.present_note_sp_other_content_h5),
            context.getString(R.string.present_note_sp_conclusion)
        )
    }

    /**
     * Builds the preset note for PRESET_NOTE_ONE_GUID with isPad set to false and inserts it as a
     * one-element list. On this path the phone picture lists and texts are used, and the doodle
     * set is not.
     */
    @JvmStatic
    @WorkerThread
    private fun insertResetNoteInternal(context: Context) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "insertResetNoteInternal start")
        val entities = ArrayList<RichNoteWithAttachments>()
        // buildPreset formats the text and copies every attachment file before it returns, so all
        // disk writes happen inside this line.
        entities.add(buildPreset(context, PRESET_NOTE_ONE_GUID, false))
        // By this point the attachment files already exist on disk. If the insert fails, they
        // remain under filesDir/<noteId>.
        RichNoteRepository.insertList(entities)
    }

    /**
     * Reads the isPreset flag that buildPreset sets to true. It does not compare against the
     * preset GUIDs.
     */
    @JvmStatic
    fun isPresetNote(richNote: RichNote): Boolean {
        return richNote.isPreset
    }

    /**
     * Returns (chart text, style text). Each is a description string from resources, prefixed with
     * AiPaintManager's chart or style name when that name is non-empty.
     */
    @JvmStatic
    private fun prepareAiFeatureNames(context: Context): Pair<String, String> {
        val chartName = AiPaintManager.chartName
        val styleName = AiPaintManager.styleName
        val chartFeatureDesc = context.getString(R.string.note_smart_chart_feature_desc)
        val styleFeatureDesc = context.getString(R.string.ai_paint_content)
        // Example: chart name "C" and chart description "D" give "C —— D"; a null chart name gives
        // "D".
        val chartDescWithName = appendAiFeatureName(chartName, chartFeatureDesc)
        val paintContentWithName = appendAiFeatureName(styleName, styleFeatureDesc)
        return Pair(chartDescWithName, paintContentWithName)
    }
}
