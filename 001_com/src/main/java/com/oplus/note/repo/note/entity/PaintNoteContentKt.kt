/*
 * Wraps the protobuf builders of PaintNoteContent and its nested Paint message in a Kotlin DSL, so
 * messages can be written as lambdas. Each Dsl owns one private builder: _create wraps a builder,
 * the caller's block changes it through properties and list extensions, and _build turns it into
 * the finished message. The paint function here, and paintNoteContent and the copy functions, all
 * follow that create, apply, build order. Every property, list operation and clear or has call
 * forwards straight to the matching builder method, so all state lives in the builder and the Dsl
 * keeps none of its own.
 */
@file:OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)

package com.oplus.note.repo.note.entity

object PaintNoteContentKt {
    /**
     * As a DSL marker, it stops a nested block from implicitly reaching the outer receiver. Inside
     * paint { } placed within paintNoteContent { }, for example, paints is not resolved against
     * the outer Dsl.
     */
    @com.google.protobuf.kotlin.ProtoDslMarker
    class Dsl private constructor(
        private val _builder: com.oplus.note.repo.note.entity.PaintNoteContentProto.PaintNoteContent.Builder
    ) {
        companion object {
            /**
             * PublishedApi lets the public inline builders call this internal factory.
             * JvmSynthetic keeps it out of view from Java.
             */
            @kotlin.jvm.JvmSynthetic
            @kotlin.PublishedApi
            internal fun _create(builder: com.oplus.note.repo.note.entity.PaintNoteContentProto.PaintNoteContent.Builder): Dsl = Dsl(builder)
        }

        /**
         * Produces the immutable message from whatever the block wrote into the builder. It is
         * meant to be called once the block has run.
         */
        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun _build(): com.oplus.note.repo.note.entity.PaintNoteContentProto.PaintNoteContent = _builder.build()

        /**
         * The private constructor means this class is never instantiated. It only serves as a type
         * tag, so the paints extensions below apply to this list and not to one tagged with
         * SubsProxy.
         */
        class PaintsProxy private constructor() : com.google.protobuf.kotlin.DslProxy()

        /**
         * Each read wraps the list the builder returns at that moment. The DslList is read-only,
         * so changes go through the extensions below, which call the builder.
         */
        val paints: com.google.protobuf.kotlin.DslList<com.oplus.note.repo.note.entity.PaintNoteContentProto.PaintNoteContent.Paint, PaintsProxy>
            @kotlin.jvm.JvmSynthetic
            get() = com.google.protobuf.kotlin.DslList(
                _builder.getPaintsList()
            )

        /**
         * Appends one Paint to the end of the builder's repeated paints field.
         */
        @kotlin.jvm.JvmSynthetic
        @kotlin.jvm.JvmName("addPaints")
        fun com.google.protobuf.kotlin.DslList<com.oplus.note.repo.note.entity.PaintNoteContentProto.PaintNoteContent.Paint, PaintsProxy>.add(value: com.oplus.note.repo.note.entity.PaintNoteContentProto.PaintNoteContent.Paint) {
            _builder.addPaints(value)
        }

        /**
         * Lets paints += p compile to a direct add, since the function is inline.
         */
        @kotlin.jvm.JvmSynthetic
        @kotlin.jvm.JvmName("plusAssignPaints")
        inline operator fun com.google.protobuf.kotlin.DslList<com.oplus.note.repo.note.entity.PaintNoteContentProto.PaintNoteContent.Paint, PaintsProxy>.plusAssign(value: com.oplus.note.repo.note.entity.PaintNoteContentProto.PaintNoteContent.Paint) {
            add(value)
        }

        @kotlin.jvm.JvmSynthetic
        @kotlin.jvm.JvmName("addAllPaints")
        fun com.google.protobuf.kotlin.DslList<com.oplus.note.repo.note.entity.PaintNoteContentProto.PaintNoteContent.Paint, PaintsProxy>.addAll(values: kotlin.collections.Iterable<com.oplus.note.repo.note.entity.PaintNoteContentProto.PaintNoteContent.Paint>) {
            _builder.addAllPaints(values)
        }

        /**
         * Chosen over the single-value overload when the right side is an Iterable, as in paints
         * += listOf(a, b). The elements are appended in iteration order.
         */
        @kotlin.jvm.JvmSynthetic
        @kotlin.jvm.JvmName("plusAssignAllPaints")
        inline operator fun com.google.protobuf.kotlin.DslList<com.oplus.note.repo.note.entity.PaintNoteContentProto.PaintNoteContent.Paint, PaintsProxy>.plusAssign(values: kotlin.collections.Iterable<com.oplus.note.repo.note.entity.PaintNoteContentProto.PaintNoteContent.Paint>) {
            addAll(values)
        }

        /**
         * Backs paints[i] = p, which replaces an existing element at i. It never appends, so i
         * must be below the current size, for example 0 or 1 when two paints exist.
         */
        @kotlin.jvm.JvmSynthetic
        @kotlin.jvm.JvmName("setPaints")
        operator fun com.google.protobuf.kotlin.DslList<com.oplus.note.repo.note.entity.PaintNoteContentProto.PaintNoteContent.Paint, PaintsProxy>.set(index: kotlin.Int, value: com.oplus.note.repo.note.entity.PaintNoteContentProto.PaintNoteContent.Paint) {
            _builder.setPaints(index, value)
        }

        /**
         * Empties the whole repeated field, so later reads of paints see no elements.
         */
        @kotlin.jvm.JvmSynthetic
        @kotlin.jvm.JvmName("clearPaints")
        fun com.google.protobuf.kotlin.DslList<com.oplus.note.repo.note.entity.PaintNoteContentProto.PaintNoteContent.Paint, PaintsProxy>.clear() {
            _builder.clearPaints()
        }
    }

    /**
     * Builds a Paint message through the DSL.
     */
    @kotlin.jvm.JvmName("-initializepaint")
    inline fun paint(block: com.oplus.note.repo.note.entity.PaintNoteContentKt.PaintKt.Dsl.() -> kotlin.Unit): com.oplus.note.repo.note.entity.PaintNoteContentProto.PaintNoteContent.Paint =
        com.oplus.note.repo.note.entity.PaintNoteContentKt.PaintKt.Dsl._create(com.oplus.note.repo.note.entity.PaintNoteContentProto.PaintNoteContent.Paint.newBuilder()).apply { block() }._build()

    /**
     * Holds the DSL for the nested Paint message. A Paint built by paint() is typically added to
     * paints in the outer DSL.
     */
    object PaintKt {
        @com.google.protobuf.kotlin.ProtoDslMarker
        class Dsl private constructor(
            private val _builder: com.oplus.note.repo.note.entity.PaintNoteContentProto.PaintNoteContent.Paint.Builder
        ) {
            companion object {
                @kotlin.jvm.JvmSynthetic
                @kotlin.PublishedApi
                internal fun _create(builder: com.oplus.note.repo.note.entity.PaintNoteContentProto.PaintNoteContent.Paint.Builder): Dsl = Dsl(builder)
            }

            @kotlin.jvm.JvmSynthetic
            @kotlin.PublishedApi
            internal fun _build(): com.oplus.note.repo.note.entity.PaintNoteContentProto.PaintNoteContent.Paint = _builder.build()

            /**
             * The getter and setter map straight onto the builder. A String parameter keeps null
             * out at compile time.
             */
            var paintId: kotlin.String
                @JvmName("getPaintId")
                get() = _builder.getPaintId()
                @JvmName("setPaintId")
                set(value) {
                    _builder.setPaintId(value)
                }

            /**
             * After this call, hasPaintId returns false and paintId reads back the field's
             * default.
             */
            fun clearPaintId() {
                _builder.clearPaintId()
            }

            /**
             * Tells an explicitly set value apart from the default. Reading paintId alone cannot
             * do that.
             */
            fun hasPaintId(): kotlin.Boolean {
                return _builder.hasPaintId()
            }

            /**
             * textId, picId, skinId, skinPicId and mixtureId each follow the same get, set, clear
             * and has pattern as paintId, each on its own builder field.
             */
            var textId: kotlin.String
                @JvmName("getTextId")
                get() = _builder.getTextId()
                @JvmName("setTextId")
                set(value) {
                    _builder.setTextId(value)
                }

            fun clearTextId() {
                _builder.clearTextId()
            }

            fun hasTextId(): kotlin.Boolean {
                return _builder.hasTextId()
            }

            var picId: kotlin.String
                @JvmName("getPicId")
                get() = _builder.getPicId()
                @JvmName("setPicId")
                set(value) {
                    _builder.setPicId(value)
                }

            fun clearPicId() {
                _builder.clearPicId()
            }

            fun hasPicId(): kotlin.Boolean {
                return _builder.hasPicId()
            }

            var skinId: kotlin.String
                @JvmName("getSkinId")
                get() = _builder.getSkinId()
                @JvmName("setSkinId")
                set(value) {
                    _builder.setSkinId(value)
                }

            fun clearSkinId() {
                _builder.clearSkinId()
            }

            fun hasSkinId(): kotlin.Boolean {
                return _builder.hasSkinId()
            }

            var skinPicId: kotlin.String
                @JvmName("getSkinPicId")
                get() = _builder.getSkinPicId()
                @JvmName("setSkinPicId")
                set(value) {
                    _builder.setSkinPicId(value)
                }

            fun clearSkinPicId() {
                _builder.clearSkinPicId()
            }

            fun hasSkinPicId(): kotlin.Boolean {
                return _builder.hasSkinPicId()
            }

            var mixtureId: kotlin.String
                @JvmName("getMixtureId")
                get() = _builder.getMixtureId()
                @JvmName("setMixtureId")
                set(value) {
                    _builder.setMixtureId(value)
                }

            fun clearMixtureId() {
                _builder.clearMixtureId()
            }

            fun hasMixtureId(): kotlin.Boolean {
                return _builder.hasMixtureId()
            }

            /**
             * Type tag that ties the subs extensions to the subs list only. It is never
             * instantiated.
             */
            class SubsProxy private constructor() : com.google.protobuf.kotlin.DslProxy()

            /**
             * Read-only view of the repeated string field as the builder holds it at each access.
             */
            val subs: com.google.protobuf.kotlin.DslList<kotlin.String, SubsProxy>
                @kotlin.jvm.JvmSynthetic
                get() = com.google.protobuf.kotlin.DslList(
                    _builder.getSubsList()
                )

            @kotlin.jvm.JvmSynthetic
            @kotlin.jvm.JvmName("addSubs")
            fun com.google.protobuf.kotlin.DslList<kotlin.String, SubsProxy>.add(value: kotlin.String) {
                _builder.addSubs(value)
            }

            /**
             * Backs subs += "x", appending one string.
             */
            @kotlin.jvm.JvmSynthetic
            @kotlin.jvm.JvmName("plusAssignSubs")
            inline operator fun com.google.protobuf.kotlin.DslList<kotlin.String, SubsProxy>.plusAssign(value: kotlin.String) {
                add(value)
            }

            @kotlin.jvm.JvmSynthetic
            @kotlin.jvm.JvmName("addAllSubs")
            fun com.google.protobuf.kotlin.DslList<kotlin.String, SubsProxy>.addAll(values: kotlin.collections.Iterable<kotlin.String>) {
                _builder.addAllSubs(values)
            }

            /**
             * Backs subs += listOf("a", "b"), appending each string in order.
             */
            @kotlin.jvm.JvmSynthetic
            @kotlin.jvm.JvmName("plusAssignAllSubs")
            inline operator fun com.google.protobuf.kotlin.DslList<kotlin.String, SubsProxy>.plusAssign(values: kotlin.collections.Iterable<kotlin.String>) {
                addAll(values)
            }

            /**
             * Backs subs[i] = s, which replaces the element at an existing index without growing
             * the list.
             */
            @kotlin.jvm.JvmSynthetic
            @kotlin.jvm.JvmName("setSubs")
            operator fun com.google.protobuf.kotlin.DslList<kotlin.String, SubsProxy>.set(index: kotlin.Int, value: kotlin.String) {
                _builder.setSubs(index, value)
            }

            @kotlin.jvm.JvmSynthetic
            @kotlin.jvm.JvmName("setSubs")
            fun com.google.protobuf.kotlin.DslList<kotlin.String, SubsProxy>.clear() {
                // Drops every entry from subs on the builder.
                _builder.clearSubs()
            }
        }
    }
}
