/*
 * Converts a GLSL fragment shader from a render pass into AGSL text by editing it line by line,
 * compiles the result into a RuntimeShader, and gives it its first uniform values and bitmap
 * textures. initUniforms is the entry point. It fills the blend-mode table, parses the uniforms,
 * attaches a callback to each one, calls the subclass's buildPasses, and registers the argument
 * listener and the parameter updater. New values arrive through setUniformValue or
 * updateUniformValue, which mark the uniform dirty. applyUniforms later pushes only the dirty
 * values into a shader and clears their flags.
 */
package com.oplus.vfxsdk.rsview

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Matrix
import android.graphics.PorterDuff
import android.graphics.RuntimeShader
import android.graphics.Shader
import android.opengl.GLES20
import android.opengl.GLES32
import android.os.Build
import android.util.Base64
import android.util.Log

import androidx.annotation.RequiresApi
import androidx.appcompat.app.m

import com.oplus.vfxsdk.common.AbsAnimator
import com.oplus.vfxsdk.common.COEData
import com.oplus.vfxsdk.common.RendPass
import com.oplus.vfxsdk.common.UniformType
import com.oplus.vfxsdk.common.UniformValue2
import com.oplus.vfxsdk.common.parameter.ArgsListener
import com.oplus.vfxsdk.common.parameter.ParamUpdater

import java.nio.ByteBuffer

/**
 * Abstract base for shader animators that needs API 33. options holds the translation switches
 * read below: checkBlendMode, premultiplyAlpha, flipTexCoord, hardwareBitmap and flipTexture.
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
abstract class GlslToAgslAnimator(coeData: COEData, index: Int, val options: ItemContentFactory) :
    AbsAnimator(coeData, index) {

    // 日志标签
    val tag: String = javaClass.simpleName

    /**
     * Keys are "srcFactor+dstFactor" strings. The map stays empty until initUniforms fills it, so
     * before that every factor pair resolves to SRC_OVER.
     */
    val blendModes = HashMap<String, PorterDuff.Mode>()

    companion object {

        /**
         * 获取要到提供的RuntimeShader中需要使用哪个Mode
         *
         * @return PorterDuff.Mode
         */
        @JvmStatic
        fun getPorterDuffMode(animator: GlslToAgslAnimator): PorterDuff.Mode {
            val data = animator.coeData
            // Only the first layer's factors are read. An empty layer list, or a missing factor,
            // leaves mode at SRC_OVER.
            val srcFactor = data.layers.getOrNull(0)?.blendSfactor
            val dstFactor = data.layers.getOrNull(0)?.blendDfactor

            Log.d(animator.tag, "getPorterDuffMode srcFactor:$srcFactor, dstFactor:$dstFactor")

            var mode = PorterDuff.Mode.SRC_OVER
            if (srcFactor != null && dstFactor != null) {
                // For example, srcFactor 1 and dstFactor 1 give the key "1+1", which the table
                // filled in initUniforms maps to ADD. A pair that is not in the table also falls
                // back to SRC_OVER.
                val key = "$srcFactor+$dstFactor"
                mode = animator.blendModes.getOrDefault(key, PorterDuff.Mode.SRC_OVER)
                Log.d(animator.tag, "getPorterDuffMode, key: $key mode:${mode.name}")
            }

            return mode
        }

        // Values that are not dirty are skipped entirely. A dirty value always has its flag
        // cleared, even when shader is null or its type, such as Texture, matches no branch.
        @JvmStatic
        @RequiresApi(Build.VERSION_CODES.TIRAMISU)
        fun applyUniforms(
            shader: RuntimeShader?,
            uniformsMap: HashMap<String, UniformValue2>,
        ) {
            // 遍历Uniforms Map并设置值
            uniformsMap.forEach { (_, value) ->
                if (value.dirty) {
                    // The casts require the stored value to match its declared type: Int needs an
                    // Int, Float and Range need a Float, and vector and colour types need a
                    // FloatArray; anything else throws ClassCastException.
                    when (value.type) {
                        UniformType.Int -> {
                            shader?.setIntUniform(value.name, value.value as Int)
                        }

                        UniformType.Float, UniformType.Range -> {
                            shader?.setFloatUniform(value.name, value.value as Float)
                        }

                        UniformType.Vec2, UniformType.Vec3, UniformType.Vec4, UniformType.Color -> {
                            shader?.setFloatUniform(value.name, value.value as FloatArray)
                        }

                        else -> {}
                    }

                    // 重置dirty标志
                    value.dirty = false
                }
            }
        }
    }

    /**
     * The pipeline runs in this order: rewrite main so it takes FragCoord and returns a colour,
     * scan the lines for directives and uniforms, convert samplers, inject global declarations,
     * rename GLSL built-ins and inputs, rewrite texture calls into eval calls, compile, and then
     * set the initial uniform values. Each later regex pass relies on the renames made before it.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    fun translateToRuntimeShader(
        passData: RendPass,
        options: ItemContentFactory,
    ): RuntimeShader {

        Log.i(tag, "$tag=>translate start")

        // 非 SRC_OVER 混合模式下不做预乘
        val premultiply =
            if (options.checkBlendMode && getPorterDuffMode(this) != PorterDuff.Mode.SRC_OVER) false
            else options.premultiplyAlpha

        // Runtime Shader 的 main 返回值为 vec4
        val output = passData.fs
        // The header pattern must lie on one line. If no main is found, offsetAgsl is empty, and
        // the remaining steps only add the injected declarations.
        val mainFunctionRegex = "void\\s+main\\s*\\(.*\\)\\s*\\{".toRegex()
        val mainMatcher = mainFunctionRegex.toPattern().matcher(output)
        val offsetAgsl = if (mainMatcher.find()) {
            val mainStart = mainMatcher.end()
            var mainEnd = mainStart
            // The count starts at 1 for the opening brace already consumed by the regex. The loop
            // stops just past the matching close brace, so mainEnd - 1 indexes that brace. For
            // "void main(){a;{b;}}", mainContent is "a;{b;}".
            var braceCount = 1

            while (braceCount > 0 && mainEnd < output.length) {
                when (output[mainEnd]) {
                    '{' -> braceCount++
                    '}' -> braceCount--
                }
                mainEnd++
            }

            val mainContent = output.substring(mainStart, mainEnd - 1).trim()

            // Builds GLSL-style coordinates from AGSL's FragCoord. With u_resolution (100,200), an
            // identity u_matResolution and FragCoord (10,50), runtimeShader_uv is (0.1,0.25) and
            // runtimeShader_FragCoord is (10,150,0,1) after the y mirror.
            val newMain =
                "    runtimeShader_uv = (u_matResolution * vec3(FragCoord, 1.0)).xy / u_resolution.xy;\n" +
                        "    runtimeShader_FragCoord = vec4((u_matResolution * vec3(FragCoord, 1.0)).xy, 0.0, 1.0);\n" +
                        "    runtimeShader_FragCoord.y = u_resolution.y - runtimeShader_FragCoord.y; \n" +
                        mainContent.trim()
            // Premultiplying turns (1,0.5,0,0.5) into (0.5,0.25,0,0.5). The return statement is
            // required because the AGSL main must yield a vec4.
            val newMainWithReturn = StringBuilder(newMain).apply {
                // 预乘 alpha
                if (premultiply) {
                    append("\n    runtimeShader_FragColor.xyz *= runtimeShader_FragColor.a;\n")
                }
                append("\n    return runtimeShader_FragColor;\n")
            }.toString()

            // The body text is swapped first, and then the header is rewritten to the AGSL
            // signature, so the result keeps any code outside main unchanged.
            val replacedMain = output.replace(mainContent, newMainWithReturn)
            replacedMain.replace(mainFunctionRegex, "vec4 main(vec2 FragCoord) {")
        } else {
            ""
        }

        // From here on, every pass edits this list in place, so each pattern only sees one line at
        // a time.
        val lines: MutableList<String> = offsetAgsl.lines().toMutableList()

        val outputTrim = StringBuilder()

        val uniformMat3Reg = "uniform\\s+mat3\\s+u_matResolution\\s*;".toRegex()
        val uniformU_ResolutionReg = "uniform\\s+vec2\\s+u_resolution\\s*;".toRegex()
        val uniformU_timeReg = "uniform\\s+float\\s+u_time\\s*;".toRegex()

        // These flags decide which standard uniforms are injected later. Because versionIndex and
        // precisionIndex are overwritten on each hit, only the last #version line and the last
        // precision line are recorded.
        var isMat3 = false
        var isU_resolution = false
        var isU_time = false
        var versionIndex = -1
        var precisionIndex = -1
        lines.forEachIndexed { index, it ->
            if (it.startsWith("#version")) {
                versionIndex = index
            } else if (it.startsWith("precision")) {
                precisionIndex = index
            }

            if (uniformU_ResolutionReg.containsMatchIn(it)) {
                isU_resolution = true
            }

            if (uniformU_timeReg.containsMatchIn(it)) {
                isU_time = true
            }

            if (uniformMat3Reg.containsMatchIn(it)) {
                isMat3 = true
            }
        }

        // agsl 不支持
        if (versionIndex != -1) {
            // The directive is commented out rather than removed, so the list keeps its length and
            // the indices collected above stay valid.
            lines[versionIndex] =
                "// ${lines[versionIndex]}  // version directive is not needed in AGSL"
        }

        // agsl 不支持
        if (precisionIndex != -1) {
            lines[precisionIndex] =
                "// ${lines[precisionIndex]}  // precision directive is not needed in AGSL"
        }

        // sampler2D 转为 shader，并声明对应的尺寸 uniform
        val sampler2DRegex = "uniform\\s+sampler2D\\s+(\\w+);".toRegex()
        // One list element becomes two source lines through an embedded newline. For example,
        // "uniform sampler2D tex;" becomes "uniform shader tex;" and "uniform vec2 tex_size;", and
        // tex_size is later set from the bitmap's width and height.
        for (i in lines.indices) {
            if (sampler2DRegex.containsMatchIn(lines[i])) {
                val samplerName = sampler2DRegex.find(lines[i])!!.groupValues[1]
                lines[i] = sampler2DRegex.replace(
                    lines[i],
                    "uniform shader $samplerName;\nuniform vec2 ${samplerName}_size;"
                )
            }
        }

        // 补充缺少的 uniform 及运行时变量声明
        if (!isU_resolution) {
            // Each add(0, …) prepends, so the file ends up starting with runtimeShader_FragColor,
            // runtimeShader_uv and runtimeShader_FragCoord, followed by any of u_matResolution,
            // u_time and u_resolution that were missing. These globals must come before main,
            // which assigns them.
            lines.add(0, "uniform vec2 u_resolution;")
        }
        if (!isU_time) {
            lines.add(0, "uniform float u_time;")
        }
        if (!isMat3) {
            lines.add(0, "uniform mat3 u_matResolution;")
        }
        lines.add(0, "vec4 runtimeShader_FragCoord;")
        lines.add(0, "vec2 runtimeShader_uv;")
        lines.add(0, "vec4 runtimeShader_FragColor;")

        for (i in lines.indices) {
            // This is a plain substring replace with no word boundary, applied to every line.
            lines[i] = "gl_FragCoord".toRegex().replace(lines[i], "runtimeShader_FragCoord")
        }

        // source layers TextureCoordinate
        // target layers runtimeShader_uv
        var varing2Tex: String? = null
        val textureLine = "//\\s*RuntimeShader_uv".toRegex()
        var varyingRegex = "varying\\s+(vec\\d+)\\s+(\\w+);".toRegex()
        var previousVaryingName: String? = null
        // Only the first line whose trimmed text is exactly a varying declaration is used. Its
        // name is kept, the declaration is commented out, and the loop stops, so later varyings
        // are left alone.
        for (i in lines.indices) {
            previousVaryingName = lines.getOrNull(i - 1)?.trim().toString()
            textureLine.containsMatchIn(previousVaryingName)
            val matchResult = varyingRegex.matchEntire(lines[i].trim())
            if (matchResult != null) {
                varing2Tex = matchResult.groupValues[2]
                lines[i] = "// ${lines[i]}"
                break
            }
        }

        // texture2D 调用转为 eval
        val regex = "texture2D\\s*\\((\\w+),\\s*([^\\)]+)\\)".toRegex()

        // Each texture2D call is rewritten to eval in pixel space. "texture2D(tex, vUv)" becomes
        // "tex.eval(vUv * tex_size)". The coordinate group stops at the first ')'.
        for (i in lines.indices) {
            if (regex.containsMatchIn(lines[i])) {
                // Every match on a line is rewritten from its own sampler and coordinate, and each
                // replacement includes its own closing parenthesis.
                lines[i] = lines[i].replace(regex) { m ->
                    "${m.groupValues[1]}.eval(${m.groupValues[2]} * ${m.groupValues[1]}_size)"
                }
            }
        }

        // varying 变量替换为 runtimeShader_uv
        varing2Tex?.also {
            // The \b boundaries keep longer names intact. With a varying vUv, the name vUvScale is
            // not renamed, but each whole-word vUv becomes runtimeShader_uv.
            val vertexName = it
            val varing2VariableRegex = "\\b${vertexName}\\b".toRegex()
            for (i in lines.indices) {
                lines[i] = varing2VariableRegex.replace(lines[i], "runtimeShader_uv")
            }
        }

        // Output writes are redirected to the global that the rewritten main returns.
        val fragColorVariableRegex = "\\bgl_FragColor\\b".toRegex()
        for (i in lines.indices) {
            lines[i] = fragColorVariableRegex.replace(lines[i], "runtimeShader_FragColor")
        }

        var in2Tex: String? = null
        // The same one-shot search as for varyings, this time for GLSL 3 "in" declarations. Only
        // the first match is recorded and commented out.
        varyingRegex = "in\\s+(vec\\d+)\\s+(\\w+);".toRegex()
        for (i in lines.indices) {
            previousVaryingName = lines.getOrNull(i - 1)?.trim().toString()
            textureLine.containsMatchIn(previousVaryingName)
            val matchResult = varyingRegex.matchEntire(lines[i].trim())
            if (matchResult != null) {
                in2Tex = matchResult.groupValues[2]
                lines[i] = "// ${lines[i]}"
                break
            }
        }

        // textureRegex only decides whether a line needs work. For each call start, the depth scan
        // starts at 1 for the call's own '(' and walks forward until that paren closes. This
        // captures the full coordinate expression, including nested parentheses: "texture(tex, uv
        // * vec2(2.0))" gives coord "uv * vec2(2.0)". A call whose closing paren is not on the
        // same line is left unchanged.
        val textureRegex = "texture\\s*\\(\\s*(\\w+)\\s*,\\s*([^,)]+)".toRegex()
        for (i in lines.indices) {
            if (textureRegex.containsMatchIn(lines[i])) {
                val textureCallPrefix = "texture\\s*\\(\\s*(\\w+)\\s*,\\s*".toRegex()
                val matches: Sequence<MatchResult> = textureCallPrefix.findAll(lines[i])
                val resultList = mutableListOf<Pair<String, String>>()
                for (matchResult in matches) {
                    val texVar = matchResult.groupValues[1].trim()
                    val suffixStart = matchResult.range.last + 1
                    val suffix = StringBuilder()
                    var depth = 1

                    var j = suffixStart
                    while (j < lines[i].length && depth > 0) {
                        when (lines[i][j]) {
                            '(' -> depth++
                            ')' -> depth--
                        }
                        j++
                    }
                    if (depth == 0) {
                        suffix.append(lines[i].substring(suffixStart, j - 1).trim())
                        resultList.add(texVar to suffix.toString())
                    }
                }

                // 输出结果
                for (result in resultList) {
                    val (texVar, coord) = result
                    println("Texture variable: $texVar, TexCoord variable: $coord")

                    // The coordinate is escaped so that characters such as '*' or '(' match
                    // literally. The rebuilt pattern then replaces exactly the call that was
                    // found.
                    val escapedCoord = Regex.escape(coord)
                    val textureCallRegex = "texture\\s*\\(\\s*$texVar\\s*,\\s*$escapedCoord\\s*\\)".toRegex()

                    // Flipping keeps x and mirrors y. A coordinate (0.2,0.3) becomes (0-0.2,
                    // 1-0.3) = (-0.2, 0.7), and multiplying by (-1,1) gives (0.2, 0.7) before it
                    // is scaled by the size.
                    if (options.flipTexCoord) {
                        // 翻转纹理坐标后采样
                        lines[i] =
                            lines[i].replace(
                                textureCallRegex,
                                "$texVar.eval((vec2(0.0,1.0)-($coord))*vec2(-1.0,1.0) * $texVar${
                                StringBuilder("_size)").toString()
                                }",
                            )
                    } else {
                        lines[i] =
                            lines[i].replace(
                                textureCallRegex,
                                "$texVar.eval(($coord) * $texVar${
                                StringBuilder("_size)").toString()
                                }",
                            )
                    }
                }
            }
        }

        // Rewrites calls such as "textureSize(tex, 0).xy" into "tex_size.xy", and rewrites a call
        // with no swizzle into just "tex_size". The name and the swizzle are taken from the first
        // match on the line and used for every match on that line.
        val sizeReg =
            "textureSize\\s*\\(\\s*([a-zA-Z_]\\w*)\\s*,\\s*\\d+\\s*\\)\\s*(?:\\.([xy]{1,2}))?".toRegex()
        for (i in lines.indices) {
            if (sizeReg.containsMatchIn(lines[i])) {
                // 获取第一组的内容，即 textureSize 的名称
                val textureSizeName = sizeReg.find(lines[i])!!.groupValues[1]

                // 获取是否包含类似 .xy 这样的访问部分
                val componentAccess = sizeReg.find(lines[i])!!.groupValues.getOrNull(2) ?: ""

                // 进行替换，返回类似 textureSizeName_size 或 textureSizeName_size.xy 的结果
                lines[i] = sizeReg.replace(
                    lines[i],
                    "${textureSizeName}_size${if (componentAccess.isNotEmpty()) ".$componentAccess" else ""}",
                )
            }
        }

        // Every "out vec4 name;" line is commented out. If there are several, the last name found
        // is the one renamed to runtimeShader_FragColor below.
        val varyingReg = "out\\s+(vec4)\\s+(\\w+);".toRegex()
        var fragColor: String? = null
        for (i in lines.indices) {
            val result1 = varyingReg.matchEntire(lines[i].trim())
            if (result1 != null && result1.groupValues[1] == "vec4") {
                fragColor = result1.groupValues[2]
                lines[i] = "// ${lines[i]}"
            }
        }

        // This runs after the texture rewrites, so input names inside the new eval coordinates are
        // renamed to runtimeShader_uv as well.
        if(in2Tex != null) {
            val in2TextureVariableRegex = "\\b${in2Tex}\\b".toRegex()
            for (i in lines.indices) {
                lines[i] = in2TextureVariableRegex.replace(lines[i], "runtimeShader_uv")
            }
        }

        if(fragColor != null) {
            for (i in lines.indices) {
                val fragColorRegex = "\\b${fragColor}\\b".toRegex()
                lines[i] = fragColorRegex.replace(lines[i], "runtimeShader_FragColor")
            }
        }

        lines.forEach {
            outputTrim.appendLine(it)
        }

        val agslOutput = outputTrim.toString()
        // The source is compiled here. Every uniform set below is looked up by name, so each name
        // must exist in the compiled AGSL.
        val shader = RuntimeShader(agslOutput)
        Log.i(tag, "$tag=>translate end")

        // Add uniform to shader.

        passData.uniforms.keys.forEach {
            passData.uniforms[it]?.also { uniform ->

                var name = uniform.name
                val type = uniform.getType()
                val value = uniform.value
                val x = uniform.getX()
                val y = uniform.getY()
                Log.i(tag, "Uniform name:${name}, type:${type}, value:${value}, x:$x, y:$y")

                if (uniform.name == "u_resolution") {
                    // u_resolution 不在这里设置
                } else if (uniform.getType() == UniformType.Texture) {
                    if (uniform.value != null) {
                        // GL WrapMode 映射到 agsl TileMode
                        val tileMode: Shader.TileMode =
                            when (uniform.wrapMode) {
                                GLES20.GL_REPEAT -> Shader.TileMode.REPEAT // 10497: REPEAT 模式
                                GLES20.GL_MIRRORED_REPEAT -> Shader.TileMode.MIRROR // 33648: MIRROR 模式
                                GLES20.GL_CLAMP_TO_EDGE -> Shader.TileMode.CLAMP // 33071: CLAMP 模式
                                GLES32.GL_CLAMP_TO_BORDER -> Shader.TileMode.DECAL // 33069: DECAL 模式
                                else -> Shader.TileMode.REPEAT // 默认返回 REPEAT 模式
                            }

                        // When hardwareBitmap is on, decoded bitmaps are requested in the HARDWARE
                        // config.
                        val bitmapOptions = BitmapFactory.Options()
                        if (options.hardwareBitmap) {
                            bitmapOptions.inPreferredConfig =
                                Bitmap.Config.HARDWARE  // 强制使用硬件支持的格式
                            Log.d(tag, "create HardwareBitmap")
                        }

                        // For a String, the second comma-separated part is Base64-decoded, so the
                        // string needs at least one comma before its payload. For a ByteBuffer,
                        // capacity() bytes are decoded from arrayOffset() of its backing array.
                        // Any other value type gives null.
                        val bitmap: Bitmap? =
                            if (uniform.value is String) {
                                val base64Str = uniform.value as String
                                val dataBuf =
                                    base64Str
                                        .split(",".toRegex())
                                        .dropLastWhile { it.isEmpty() }
                                        .toTypedArray()[1]
                                val decodeData = Base64.decode(dataBuf, Base64.DEFAULT)
                                BitmapFactory.decodeByteArray(
                                    decodeData,
                                    0,
                                    decodeData.size,
                                    bitmapOptions
                                )
                            } else if (uniform.value is ByteBuffer) {
                                val buffer = uniform.value as ByteBuffer
                                BitmapFactory.decodeByteArray(
                                    buffer.array(),
                                    buffer.arrayOffset(),
                                    buffer.capacity(),
                                    bitmapOptions
                                )
                            } else null

                        // A texture that fails to decode is skipped. return@also only leaves the
                        // lambda for this uniform, so the remaining uniforms are still set.
                        if (bitmap == null) {
                            return@also
                        }

                        var finalBitmap = bitmap
                        // The texture is flipped only when the global option and the uniform's own
                        // flag are both set. After this point only finalBitmap is used.
                        if (options.flipTexture && uniform.flip) {
                            // Create a matrix to flip the bitmap vertically
                            val matrix = Matrix().apply {
                                // The scale factor of -1 along the Y-axis will flip the bitmap vertically
                                setScale(1f, -1f)
                                // Translate the bitmap so that it stays within the view bounds (shift it down by its height)
                                postTranslate(0f, -bitmap.height.toFloat())
                            }
                            // Apply the matrix to the bitmap
                            finalBitmap = Bitmap.createBitmap(
                                bitmap,
                                0,
                                0,
                                bitmap.width,
                                bitmap.height,
                                matrix,
                                true // true = filter enabled for smooth scaling
                            )
                            // Release the original bitmap to free up memory
                            bitmap.recycle()
                        }

                        // The same tile mode applies on both axes. The _size uniform set here is
                        // the value that the eval calls multiply normalized coordinates by.
                        val shader1 = BitmapShader(finalBitmap, tileMode, tileMode)
                        shader.setInputShader(uniform.name, shader1)
                        shader.setFloatUniform(
                            "${name}_size",
                            finalBitmap.width.toFloat(),
                            finalBitmap.height.toFloat()
                        )
                    }
                } else if (uniform.getType() == UniformType.Color) {
                    // Color and Vec4 are sent as four floats built from x, y, z and w. Vec3 sends
                    // three and Vec2 sends two.
                    shader.setFloatUniform(name, x, y, uniform.z, uniform.w)
                } else if (uniform.getType() == UniformType.Vec4) {
                    shader.setFloatUniform(name, x, y, uniform.z, uniform.w)
                } else if (uniform.getType() == UniformType.Vec3) {
                    shader.setFloatUniform(name, x, y, uniform.z)
                } else if (uniform.getType() == UniformType.Vec2) {
                    shader.setFloatUniform(name, x, y)
                } else if (uniform.getType() == UniformType.Range) {
                    // A Range is set only when its value is a Float, whereas Float and Int cast
                    // unconditionally.
                    if (uniform.value is Float) shader.setFloatUniform(name, uniform.value as Float)
                } else if (uniform.getType() == UniformType.Float) {
                    shader.setFloatUniform(name, uniform.value as Float)
                } else if (uniform.getType() == UniformType.Int) {
                    shader.setIntUniform(name, uniform.value as Int)
                }
            }
        }

        m.c(
            shader,
            floatArrayOf(1F, 0F, 0F, 0F, 1F, 0F, 0F, 0F, 1F)
        )

        Log.i(tag, "${tag}=>setUniform end")

        return shader
    }

    /**
     * Implemented by subclasses. initUniforms calls it after every uniform has its callback.
     */
    abstract fun buildPasses()

    /**
     * The order matters: the blend table is filled before anything can query it, the uniforms are
     * parsed before callbacks are attached to them, and the passes are built only after that.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    fun initUniforms() {
        // Factor pairs missing from this table resolve to SRC_OVER in getPorterDuffMode.
        blendModes["770+771"] = PorterDuff.Mode.SRC_OVER
        blendModes["1+1"] = PorterDuff.Mode.ADD
        blendModes["1+769"] = PorterDuff.Mode.SCREEN
        blendModes["774+0"] = PorterDuff.Mode.MULTIPLY

        parseUniforms()

        // Each uniform in every pass gets its own callback, bound to that uniform and to this
        // animator.
        passUniforms.forEach { nodeMap ->
            nodeMap.getValue().forEach {
                it.value.listener = UniformValueCallback(it.value, this)
            }
        }

        buildPasses()

        Log.d(tag, "initUniformMap passSize:${passUniforms.size}")

        this@GlslToAgslAnimator.setArgsListener(object : ArgsListener {
            override fun notify(vararg value: Any?) {
                // The listener expects at least three arguments: value[1] is the uniform key and
                // value[2] is the value. Floats and Ints are passed as they are, a FloatArray is
                // spread into separate arguments, and any other type is ignored.
                when (value[2]) {
                    is Float, is Int -> {
                        setUniformValue(value[1] as String, value[2])
                    }

                    is FloatArray -> {
                        setUniformValue(
                            value[1] as String,
                            *(value[2] as FloatArray).toTypedArray()
                        )
                    }
                }
            }
        })

        this@GlslToAgslAnimator.setParamUpdater(object : ParamUpdater {

            @RequiresApi(Build.VERSION_CODES.TIRAMISU)
            override fun apply(value: Any, key: String) {
                // apply always writes component index 0 through updateUniformValue.
                updateUniformValue(0, value, key)
            }

            override fun applyFloat(uniformValue: UniformValue2, key: String?, value: Float?, index: Int) {
                // A null value or key ends the call early, and nothing is changed.
                updateUniformValue(index, value ?: return, key ?: return)
            }
        }, null)
    }

    /**
     * A null key or an unknown uniform does nothing. A found uniform is marked dirty even when no
     * values follow. A single value goes through setValue. Several values are packed by the type
     * of the first one: setUniformValue("c", 1f, 0.5f, 0f) stores FloatArray [1, 0.5, 0]. A later
     * element of a different type throws ClassCastException, and a first element of any other type
     * leaves the value unchanged.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    fun <T> setUniformValue(key: String?, vararg value: T) {

        if (key == null) {
            return
        }

        val uniformValue = findUniform(key) ?: return
        uniformValue.dirty = true

        if (value.isEmpty()) {
            return
        }

        if (value.size == 1) {
            uniformValue.setValue(value[0] as Any)
            return
        }

        when (value[0]) {
            is Int -> {
                val array = IntArray(value.size)
                for (index in value.indices) {
                    array[index] = value[index] as Int
                }

                uniformValue.value = array
            }

            is Float -> {
                val array = FloatArray(value.size)
                for (index in value.indices) {
                    array[index] = value[index] as Float
                }

                uniformValue.value = array
            }

            else -> {}
        }
    }

    /**
     * The uniform is marked dirty even when its value is null, in which case nothing else changes.
     * For a FloatArray, only one component is written: index 2 with 0.3 turns [1, 1, 1] into [1,
     * 1, 0.3], and the index must be in range. Any other stored value is replaced whole.
     */
    fun updateUniformValue(index: Int, value: Any, key: String) {

        val uniformValue = findUniform(key) ?: return
        uniformValue.dirty = true
        if (uniformValue.value != null) {
            if (uniformValue.value is FloatArray) {
                (uniformValue.value as FloatArray)[index] = value as Float
            } else {
                uniformValue.value = value
            }
        }
    }

    /**
     * Chooses how to forward a value based on the type of the uniform it was built with, while key
     * selects the uniform that setUniformValue actually updates.
     */
    class UniformValueCallback(
        private val uniform: UniformValue2,
        private val animator: GlslToAgslAnimator
    ) : ParamUpdater {

        @RequiresApi(Build.VERSION_CODES.TIRAMISU)
        override fun apply(value: Any, key: String) {
            when (uniform.type) {
                UniformType.Vec2, UniformType.Vec3, UniformType.Vec4, UniformType.Color -> {
                    // The components are passed as separate varargs, so two or more are packed
                    // into a FloatArray and the uniform is marked dirty.
                    animator.setUniformValue(key, *(value as FloatArray).toTypedArray())
                }

                else -> {
                    animator.setUniformValue(key, value)
                }
            }
        }

        /**
         * Adds nothing of its own and defers to the ParamUpdater default.
         */
        override fun applyFloat(uniformValue: UniformValue2, key: String?, value: Float?, index: Int) {
            super.applyFloat(uniformValue, key, value, index)
        }
    }

}
