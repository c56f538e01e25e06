/*
 * Runs a full-screen blur pass over the finished main framebuffer each frame, using one of two
 * methods picked by BlurConfig. render checks its preconditions and then takes one of two paths.
 * The MONKEY path rebuilds each pixel's world position from depth, reprojects it with last frame's
 * matrices, and averages samples along the resulting screen offset. The other path blends the
 * frame with an accumulated history texture. Both paths blit main into a private "current" copy,
 * draw one fullscreen triangle back into main, and restore the read/draw bindings they saved. The
 * has* flags carry state between frames, and resetHistory clears them.
 */
package com.talrodor.blurring;

import com.mojang.blaze3d.opengl.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.FloatBuffer;

import net.minecraft.class_10865;
import net.minecraft.class_10868;
import net.minecraft.class_11391;
import net.minecraft.class_243;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_6367;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

public final class MotionBlurRenderer {
    /**
     * For gl_VertexID 0, 1, 2 the bit operations give uv (0,0), (2,0), (0,2), so positions
     * (-1,-1), (3,-1), (-1,3). That single triangle covers the whole clip square, and texCoord
     * runs 0..1 across its visible part.
     */
    private static final String VERTEX_SHADER = """
            #version 330

            out vec2 texCoord;

            void main() {
                vec2 uv = vec2((gl_VertexID << 1) & 2, gl_VertexID & 2);
                gl_Position = vec4(uv * 2.0 - 1.0, 0.0, 1.0);
                texCoord = uv;
            }
            """;

    /**
     * In Mode 1 the colour first blends 10% current with 90% history, then moves from current
     * toward that blend by Alpha*0.88. With Alpha 0.5 that gives 0.604 current and 0.396 history,
     * against 0.5/0.5 in the other mode. Output alpha is always 1.
     */
    private static final String HISTORY_FRAGMENT_SHADER = """
            #version 330

            uniform sampler2D CurrentSampler;
            uniform sampler2D HistorySampler;
            uniform float Alpha;
            uniform int Mode;

            in vec2 texCoord;
            out vec4 fragColor;

            void main() {
                vec3 current = texture(CurrentSampler, texCoord).rgb;
                vec3 history = texture(HistorySampler, texCoord).rgb;

                if (Mode == 1) {
                    vec3 mixed = current * 0.10 + history * 0.90;
                    fragColor = vec4(mix(current, mixed, Alpha * 0.88), 1.0);
                } else {
                    fragColor = vec4(mix(current, history, Alpha), 1.0);
                }
            }
            """;

    /**
     * maxDepth takes the largest depth in a 5x5 texel square. main maps texCoord and depth from
     * 0..1 to -1..1, unprojects, adds CameraPosition, then subtracts the previous position and
     * projects with the previous matrices. The difference is damped by 1/(1+length) and scaled by
     * Strength*0.01. Up to 30 further samples step along it until leaving 0..1, and all samples
     * are averaged. With a difference of length 1 and Strength 4, each step is 0.5*4*0.01 = 0.02
     * of the screen.
     */
    private static final String MONKEY_FRAGMENT_SHADER = """
            #version 330

            uniform sampler2D CurrentSampler;
            uniform sampler2D DepthSampler;
            uniform mat4 ModelViewInverse;
            uniform mat4 ProjectionInverse;
            uniform mat4 PreviousProjection;
            uniform mat4 PreviousModelView;
            uniform vec3 CameraPosition;
            uniform vec3 PreviousCameraPosition;
            uniform float Strength;
            uniform vec2 TexelSize;

            in vec2 texCoord;
            out vec4 fragColor;

            float maxDepth(vec2 coord) {
                float depth = 0.0;
                for (int x = -2; x <= 2; x++) {
                    for (int y = -2; y <= 2; y++) {
                        depth = max(depth, texture(DepthSampler, coord + TexelSize * vec2(float(x), float(y))).r);
                    }
                }
                return depth;
            }

            void main() {
                vec3 color = texture(CurrentSampler, texCoord).rgb;
                float depth = maxDepth(texCoord);
                vec4 currentClip = vec4(texCoord, depth, 1.0) * 2.0 - 1.0;

                vec4 worldPos = ProjectionInverse * currentClip;
                worldPos = ModelViewInverse * worldPos;
                worldPos /= worldPos.w;
                worldPos.xyz += CameraPosition;

                vec4 previousClip = worldPos;
                previousClip.xyz -= PreviousCameraPosition;
                previousClip = PreviousModelView * previousClip;
                previousClip = PreviousProjection * previousClip;
                previousClip /= previousClip.w;

                vec2 velocity = (currentClip.xy - previousClip.xy);
                velocity = velocity / (1.0 + length(velocity)) * Strength * 0.010;

                vec2 coord = texCoord + velocity;
                float count = 1.0;
                for (int i = 0; i < 30; i++) {
                    if (coord.x < 0.0 || coord.y < 0.0 || coord.x > 1.0 || coord.y > 1.0) {
                        break;
                    }
                    color += texture(CurrentSampler, coord).rgb;
                    coord += velocity;
                    count += 1.0;
                }

                fragColor = vec4(color / count, 1.0);
            }
            """;

    /**
     * Read afresh on each frame for the enabled flag, effective amount and blur type.
     */
    private final BlurConfig config;

    /**
     * Sized to match the main framebuffer. current is built with true and is the one whose depth
     * texture is sampled; history is built with false, and only its colour texture is read.
     */
    private class_6367 currentFramebuffer;
    private class_6367 historyFramebuffer;
    /**
     * Set together with the framebuffers and used as the blit size in copyMainToCurrent.
     */
    private int framebufferWidth;
    private int framebufferHeight;

    /**
     * GL ids cached from the wrappers; -1 means the lookup failed, and each pass checks for it
     * before drawing.
     */
    private int currentFbo = -1;
    private int historyFbo = -1;
    private int currentColorTexture = -1;
    private int currentDepthTexture = -1;
    private int historyColorTexture = -1;
    /**
     * False after a reset, so the next history frame only seeds the history texture instead of
     * blending.
     */
    private boolean hasHistory;

    /**
     * Zero until ensureHistoryProgram or ensureMonkeyProgram builds them on first use.
     */
    private int historyProgram;
    private int monkeyProgram;

    /**
     * Uniform locations looked up once per program; the two samplers are fixed to units 0 and 1 at
     * build time.
     */
    private int historyCurrentSamplerUniform = -1;
    private int historyHistorySamplerUniform = -1;
    private int historyAlphaUniform = -1;
    private int historyModeUniform = -1;

    private int monkeyCurrentSamplerUniform = -1;
    private int monkeyDepthSamplerUniform = -1;
    private int monkeyModelViewInverseUniform = -1;
    private int monkeyProjectionInverseUniform = -1;
    private int monkeyPreviousProjectionUniform = -1;
    private int monkeyPreviousModelViewUniform = -1;
    private int monkeyCameraPositionUniform = -1;
    private int monkeyPreviousCameraPositionUniform = -1;
    private int monkeyStrengthUniform = -1;
    private int monkeyTexelSizeUniform = -1;

    /**
     * Zero until the first draw. The binding is saved in beginFullscreenDraw and rebound in
     * endFullscreenDraw.
     */
    private int fullscreenVertexArray;
    private int previousVertexArrayBinding;

    /**
     * Camera yaw, pitch and position from the last call, compared against by
     * updateMonkeyMotionState.
     */
    private float lastYaw;
    private float lastPitch;
    private double lastX;
    private double lastY;
    private double lastZ;
    private boolean hasLastCameraState;

    /**
     * Reused on every frame. previous* hold the last frame's matrices for reprojection, and the
     * inverses are recomputed in drawMonkeyProgram.
     */
    private final Matrix4f previousProjection = new Matrix4f();
    private final Matrix4f previousModelView = new Matrix4f();
    private final Matrix4f projection = new Matrix4f();
    private final Matrix4f modelView = new Matrix4f();
    private final Matrix4f projectionInverse = new Matrix4f();
    private final Matrix4f modelViewInverse = new Matrix4f();
    /**
     * Destination for conjugate, so the camera's own quaternion is left unchanged.
     */
    private final Quaternionf cameraRotation = new Quaternionf();
    /**
     * Only read once hasPreviousMonkeyFrame is set, which always happens together with an
     * assignment here, so this initial value never reaches a draw.
     */
    private class_243 previousCameraPosition = class_243.field_1353;
    private boolean hasPreviousMonkeyFrame;
    /**
     * Single 16-float buffer shared by every setMatrixUniform call.
     */
    private final FloatBuffer matrixBuffer = BufferUtils.createFloatBuffer(16);

    public MotionBlurRenderer(BlurConfig config) {
        this.config = config;
    }

    /**
     * Whenever the effect is off or cannot run, state is reset, so re-enabling it starts from a
     * fresh history and camera state.
     */
    public void render(class_310 client) {
        if (client.field_1687 == null
                || client.field_1724 == null
                || client.field_1755 != null
                || !config.isEnabled()) {
            resetHistory();
            return;
        }

        float amount = config.getEffectiveAmount();
        if (amount <= 0.0F) {
            resetHistory();
            return;
        }

        // The MONKEY path handles its own copy, which also includes depth; the history path below
        // copies colour only.
        if (config.getBlurType() == BlurType.MONKEY) {
            renderMonkey(client, client.method_1522(), amount);
            return;
        }

        class_276 mainFramebuffer = client.method_1522();
        ensureFramebuffers(mainFramebuffer);
        copyMainToCurrent(mainFramebuffer, GL30.GL_COLOR_BUFFER_BIT);
        renderHistory(mainFramebuffer, amount);
    }

    /**
     * Only clears flags and keeps GL objects. The next history frame just seeds, and the next
     * MONKEY frame just records the camera.
     */
    public void resetHistory() {
        hasHistory = false;
        hasLastCameraState = false;
        hasPreviousMonkeyFrame = false;
    }

    /**
     * The first frame after a reset copies current into history and leaves main untouched. Later
     * frames blend current and history into main, then copy the blended main into history. The
     * history therefore decays: a frame n frames old still weighs roughly Alpha^n.
     */
    private void renderHistory(class_276 mainFramebuffer, float amount) {
        int mainFbo = getFramebufferId(mainFramebuffer);
        if (mainFbo == -1
                || currentColorTexture == -1
                || historyColorTexture == -1
                || currentFbo == -1
                || historyFbo == -1) {
            resetHistory();
            return;
        }

        if (!hasHistory) {
            int oldReadFbo = GlStateManager.getFrameBuffer(GL30.GL_READ_FRAMEBUFFER);
            int oldDrawFbo = GlStateManager.getFrameBuffer(GL30.GL_DRAW_FRAMEBUFFER);
            copyFramebuffer(currentFbo, historyFbo, mainFramebuffer.field_1482, mainFramebuffer.field_1481, GL30.GL_COLOR_BUFFER_BIT);
            restoreFramebufferBindings(oldReadFbo, oldDrawFbo);
            hasHistory = true;
            return;
        }

        int oldReadFbo = GlStateManager.getFrameBuffer(GL30.GL_READ_FRAMEBUFFER);
        int oldDrawFbo = GlStateManager.getFrameBuffer(GL30.GL_DRAW_FRAMEBUFFER);
        drawHistoryProgram(mainFramebuffer, mainFbo, currentColorTexture, historyColorTexture, calculateAlpha(amount));
        // Must follow the draw so the stored history includes this frame's blended result.
        copyFramebuffer(mainFbo, historyFbo, mainFramebuffer.field_1482, mainFramebuffer.field_1481, GL30.GL_COLOR_BUFFER_BIT);
        restoreFramebufferBindings(oldReadFbo, oldDrawFbo);
        hasHistory = true;
    }

    /**
     * Matrices and motion are updated on every frame, even when nothing is drawn. While the camera
     * is still, each frame only becomes the "previous" one. When motion starts, reprojection
     * therefore compares against the last still frame.
     */
    private void renderMonkey(class_310 client, class_276 mainFramebuffer, float amount) {
        class_4184 camera = client.field_1773.method_19418();
        updateProjection(client);
        updateModelView(camera);
        class_243 cameraPosition = camera.method_71156();
        boolean moving = updateMonkeyMotionState(camera);

        if (!hasPreviousMonkeyFrame || !moving) {
            previousProjection.set(projection);
            previousModelView.set(modelView);
            previousCameraPosition = cameraPosition;
            hasPreviousMonkeyFrame = true;
            return;
        }

        // Depth is copied too, because the shader reads current's depth texture. Sampling a copy
        // lets the result be written into main.
        ensureFramebuffers(mainFramebuffer);
        copyMainToCurrent(mainFramebuffer, GL30.GL_COLOR_BUFFER_BIT | GL30.GL_DEPTH_BUFFER_BIT);
        int mainFbo = getFramebufferId(mainFramebuffer);
        if (mainFbo == -1 || currentColorTexture == -1 || currentDepthTexture == -1) {
            resetHistory();
            return;
        }

        int oldReadFbo = GlStateManager.getFrameBuffer(GL30.GL_READ_FRAMEBUFFER);
        int oldDrawFbo = GlStateManager.getFrameBuffer(GL30.GL_DRAW_FRAMEBUFFER);
        drawMonkeyProgram(mainFramebuffer, mainFbo, currentColorTexture, currentDepthTexture, cameraPosition, amount);
        restoreFramebufferBindings(oldReadFbo, oldDrawFbo);
        // Stored after drawing so the next frame reprojects against this one.
        previousProjection.set(projection);
        previousModelView.set(modelView);
        previousCameraPosition = cameraPosition;
        hasPreviousMonkeyFrame = true;
    }

    /**
     * Recreates both buffers only when the source size changes, releasing the old ones with
     * method_1238. It then resets history, because a new history texture holds nothing yet.
     */
    private void ensureFramebuffers(class_276 source) {
        if (currentFramebuffer != null
                && currentFramebuffer.field_1482 == source.field_1482
                && currentFramebuffer.field_1481 == source.field_1481
                && historyFramebuffer != null
                && historyFramebuffer.field_1482 == source.field_1482
                && historyFramebuffer.field_1481 == source.field_1481) {
            return;
        }

        if (currentFramebuffer != null) {
            currentFramebuffer.method_1238();
        }
        if (historyFramebuffer != null) {
            historyFramebuffer.method_1238();
        }

        currentFramebuffer = new class_6367("Blurring Current", source.field_1482, source.field_1481, true);
        historyFramebuffer = new class_6367("Blurring History", source.field_1482, source.field_1481, false);
        framebufferWidth = source.field_1482;
        framebufferHeight = source.field_1481;
        currentFbo = getFramebufferId(currentFramebuffer);
        historyFbo = getFramebufferId(historyFramebuffer);
        currentColorTexture = getColorTextureId(currentFramebuffer);
        currentDepthTexture = getDepthTextureId(currentFramebuffer);
        historyColorTexture = getColorTextureId(historyFramebuffer);
        resetHistory();
    }

    /**
     * framebufferWidth and framebufferHeight match main, since ensureFramebuffers was called just
     * before on both paths.
     */
    private void copyMainToCurrent(class_276 mainFramebuffer, int mask) {
        int mainFbo = getFramebufferId(mainFramebuffer);
        if (mainFbo == -1 || currentFbo == -1) {
            resetHistory();
            return;
        }

        int oldReadFbo = GlStateManager.getFrameBuffer(GL30.GL_READ_FRAMEBUFFER);
        int oldDrawFbo = GlStateManager.getFrameBuffer(GL30.GL_DRAW_FRAMEBUFFER);
        copyFramebuffer(mainFbo, currentFbo, framebufferWidth, framebufferHeight, mask);
        restoreFramebufferBindings(oldReadFbo, oldDrawFbo);
    }

    /**
     * Units 0 and 1 match the sampler values set in ensureHistoryProgram. Mode comes from the blur
     * type's getShaderMode.
     */
    private void drawHistoryProgram(class_276 target, int targetFbo, int currentTexture, int historyTexture, float alpha) {
        ensureHistoryProgram();
        beginFullscreenDraw(target, targetFbo);
        GlStateManager._activeTexture(GL13.GL_TEXTURE0);
        GlStateManager._bindTexture(currentTexture);
        GlStateManager._activeTexture(GL13.GL_TEXTURE1);
        GlStateManager._bindTexture(historyTexture);
        GlStateManager._glUseProgram(historyProgram);
        GL20.glUniform1f(historyAlphaUniform, alpha);
        GlStateManager._glUniform1i(historyModeUniform, config.getBlurType().getShaderMode());
        GlStateManager._drawArrays(GL11.GL_TRIANGLES, 0, 3);
        endFullscreenDraw();
    }

    /**
     * Strength is amount*8 with a floor of 0.1: amount 0.5 gives 4, while 0.01 gives 0.08, which
     * is raised to 0.1. TexelSize for a target 1920 wide is 1/1920, about 0.00052.
     */
    private void drawMonkeyProgram(class_276 target, int targetFbo, int currentTexture, int depthTexture, class_243 cameraPosition, float amount) {
        ensureMonkeyProgram();
        beginFullscreenDraw(target, targetFbo);
        projectionInverse.set(projection).invert();
        modelViewInverse.set(modelView).invert();
        GlStateManager._activeTexture(GL13.GL_TEXTURE0);
        GlStateManager._bindTexture(currentTexture);
        GlStateManager._activeTexture(GL13.GL_TEXTURE1);
        GlStateManager._bindTexture(depthTexture);
        GlStateManager._glUseProgram(monkeyProgram);
        setMatrixUniform(monkeyModelViewInverseUniform, modelViewInverse);
        setMatrixUniform(monkeyProjectionInverseUniform, projectionInverse);
        setMatrixUniform(monkeyPreviousProjectionUniform, previousProjection);
        setMatrixUniform(monkeyPreviousModelViewUniform, previousModelView);
        GL20.glUniform3f(monkeyCameraPositionUniform, (float) cameraPosition.field_1352, (float) cameraPosition.field_1351, (float) cameraPosition.field_1350);
        GL20.glUniform3f(monkeyPreviousCameraPositionUniform, (float) previousCameraPosition.field_1352, (float) previousCameraPosition.field_1351, (float) previousCameraPosition.field_1350);
        GL20.glUniform1f(monkeyStrengthUniform, Math.max(0.1F, amount * 8.0F));
        GL20.glUniform2f(monkeyTexelSizeUniform, 1.0F / target.field_1482, 1.0F / target.field_1481);
        GlStateManager._drawArrays(GL11.GL_TRIANGLES, 0, 3);
        endFullscreenDraw();
    }

    /**
     * Binds the target for both read and draw. Depth test, depth writes and blending are switched
     * off so the triangle overwrites every pixel unchanged.
     */
    private void beginFullscreenDraw(class_276 target, int targetFbo) {
        RenderSystem.assertOnRenderThread();
        // The vertex shader builds the fullscreen triangle from gl_VertexID, so an empty VAO is enough.
        if (fullscreenVertexArray == 0) {
            fullscreenVertexArray = GL30.glGenVertexArrays();
        }

        previousVertexArrayBinding = GL11.glGetInteger(GL30.GL_VERTEX_ARRAY_BINDING);
        GL30.glBindVertexArray(fullscreenVertexArray);
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, targetFbo);
        GlStateManager._viewport(0, 0, target.field_1482, target.field_1481);
        GlStateManager._disableDepthTest();
        GlStateManager._depthMask(false);
        GlStateManager._disableBlend();
    }

    /**
     * Units are unbound, depth writes and the depth test are switched back on, and the saved VAO
     * is rebound. Framebuffer bindings are restored by the callers.
     */
    private void endFullscreenDraw() {
        GlStateManager._glUseProgram(0);
        GlStateManager._activeTexture(GL13.GL_TEXTURE1);
        GlStateManager._bindTexture(0);
        GlStateManager._activeTexture(GL13.GL_TEXTURE0);
        GlStateManager._bindTexture(0);
        GlStateManager._depthMask(true);
        GlStateManager._enableDepthTest();
        GL30.glBindVertexArray(previousVertexArrayBinding);
    }

    /**
     * The first call after a reset only records and returns false. Otherwise the camera counts as
     * moving if yaw plus pitch changed by more than 0.12 degrees, or if it moved farther than 0.01
     * (squared 0.0001).
     */
    private boolean updateMonkeyMotionState(class_4184 camera) {
        float yaw = camera.method_19330();
        float pitch = camera.method_19329();
        class_243 pos = camera.method_71156();

        if (!hasLastCameraState) {
            lastYaw = yaw;
            lastPitch = pitch;
            lastX = pos.field_1352;
            lastY = pos.field_1351;
            lastZ = pos.field_1350;
            hasLastCameraState = true;
            return false;
        }

        // Wrapping keeps a turn across the seam small: yaw 359 to 1 gives -358, which wraps to 2.
        float yawDelta = Math.abs(wrapDegrees(yaw - lastYaw));
        float pitchDelta = Math.abs(pitch - lastPitch);
        double positionDeltaSq = squaredDistance(pos.field_1352, pos.field_1351, pos.field_1350, lastX, lastY, lastZ);
        lastYaw = yaw;
        lastPitch = pitch;
        lastX = pos.field_1352;
        lastY = pos.field_1351;
        lastZ = pos.field_1350;
        return yawDelta + pitchDelta > 0.12F || positionDeltaSq > 0.0001;
    }

    /**
     * The field of view is converted from degrees to radians by π/180. The near plane is 0.05 and
     * the far plane comes from method_32796.
     */
    private void updateProjection(class_310 client) {
        float fov = client.field_1690.method_41808().method_41753().floatValue();
        float aspectRatio = (float) client.method_22683().method_4489() / client.method_22683().method_4506();
        projection.identity().perspective(fov * ((float) Math.PI / 180.0F), aspectRatio, 0.05F, client.field_1773.method_32796());
    }

    /**
     * Rotation only, with no translation. The shader adds and subtracts camera positions itself.
     */
    private void updateModelView(class_4184 camera) {
        modelView.rotation(camera.method_23767().conjugate(cameraRotation));
    }

    /**
     * amount 0.5 gives 0.18 + 0.39 = 0.57 before the type multiplier. The 0.96 cap keeps at least
     * 4% of the current frame.
     */
    private float calculateAlpha(float amount) {
        float alpha = 0.18F + amount * 0.78F;
        return Math.min(0.96F, alpha * config.getBlurType().getStrengthMultiplier());
    }

    /**
     * Uses the same rectangle on both sides with nearest filtering, so the sizes must match. The
     * new bindings are left for the caller to restore.
     */
    private static void copyFramebuffer(int sourceFbo, int targetFbo, int width, int height, int mask) {
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, sourceFbo);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, targetFbo);
        GlStateManager._glBlitFrameBuffer(0, 0, width, height, 0, 0, width, height, mask, GL11.GL_NEAREST);
    }

    private static void restoreFramebufferBindings(int readFbo, int drawFbo) {
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, readFbo);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, drawFbo);
    }

    /**
     * Returns -1 unless the device is a class_10865 and method_71639 yields a class_11391. The id
     * is resolved together with method_30278.
     */
    private static int getFramebufferId(class_276 framebuffer) {
        if (RenderSystem.getDevice() instanceof class_10865 backend
                && framebuffer.method_71639() instanceof class_11391 colorView) {
            return colorView.method_76232(backend.method_68401(), framebuffer.method_30278());
        }
        return -1;
    }

    /**
     * -1 when method_30277 is not a class_10868.
     */
    private static int getColorTextureId(class_276 framebuffer) {
        return framebuffer.method_30277() instanceof class_10868 texture ? texture.method_68427() : -1;
    }

    /**
     * -1 when method_30278 is not a class_10868; used for current's depth.
     */
    private static int getDepthTextureId(class_276 framebuffer) {
        return framebuffer.method_30278() instanceof class_10868 texture ? texture.method_68427() : -1;
    }

    /**
     * The program must be bound while setting the sampler units, since glUniform writes to the
     * program in use.
     */
    private void ensureHistoryProgram() {
        if (historyProgram != 0) {
            return;
        }

        historyProgram = createProgram(HISTORY_FRAGMENT_SHADER);
        historyCurrentSamplerUniform = GlStateManager._glGetUniformLocation(historyProgram, "CurrentSampler");
        historyHistorySamplerUniform = GlStateManager._glGetUniformLocation(historyProgram, "HistorySampler");
        historyAlphaUniform = GlStateManager._glGetUniformLocation(historyProgram, "Alpha");
        historyModeUniform = GlStateManager._glGetUniformLocation(historyProgram, "Mode");
        GlStateManager._glUseProgram(historyProgram);
        GlStateManager._glUniform1i(historyCurrentSamplerUniform, 0);
        GlStateManager._glUniform1i(historyHistorySamplerUniform, 1);
        GlStateManager._glUseProgram(0);
    }

    private void ensureMonkeyProgram() {
        if (monkeyProgram != 0) {
            return;
        }

        monkeyProgram = createProgram(MONKEY_FRAGMENT_SHADER);
        monkeyCurrentSamplerUniform = GlStateManager._glGetUniformLocation(monkeyProgram, "CurrentSampler");
        monkeyDepthSamplerUniform = GlStateManager._glGetUniformLocation(monkeyProgram, "DepthSampler");
        monkeyModelViewInverseUniform = GlStateManager._glGetUniformLocation(monkeyProgram, "ModelViewInverse");
        monkeyProjectionInverseUniform = GlStateManager._glGetUniformLocation(monkeyProgram, "ProjectionInverse");
        monkeyPreviousProjectionUniform = GlStateManager._glGetUniformLocation(monkeyProgram, "PreviousProjection");
        monkeyPreviousModelViewUniform = GlStateManager._glGetUniformLocation(monkeyProgram, "PreviousModelView");
        monkeyCameraPositionUniform = GlStateManager._glGetUniformLocation(monkeyProgram, "CameraPosition");
        monkeyPreviousCameraPositionUniform = GlStateManager._glGetUniformLocation(monkeyProgram, "PreviousCameraPosition");
        monkeyStrengthUniform = GlStateManager._glGetUniformLocation(monkeyProgram, "Strength");
        monkeyTexelSizeUniform = GlStateManager._glGetUniformLocation(monkeyProgram, "TexelSize");
        GlStateManager._glUseProgram(monkeyProgram);
        GlStateManager._glUniform1i(monkeyCurrentSamplerUniform, 0);
        GlStateManager._glUniform1i(monkeyDepthSamplerUniform, 1);
        GlStateManager._glUseProgram(0);
    }

    /**
     * Deleting the shaders after linking is allowed: GL frees them only once they are detached,
     * and the program keeps working. A compile or link failure throws IllegalStateException with
     * the info log.
     */
    private static int createProgram(String fragmentSource) {
        int vertexShader = compileShader(GL20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragmentShader = compileShader(GL20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GlStateManager.glCreateProgram();
        GlStateManager.glAttachShader(program, vertexShader);
        GlStateManager.glAttachShader(program, fragmentShader);
        GlStateManager.glLinkProgram(program);
        if (GlStateManager.glGetProgrami(program, GL20.GL_LINK_STATUS) == 0) {
            throw new IllegalStateException("Failed to link blurring shader: " + GL20.glGetProgramInfoLog(program));
        }

        GL20.glDeleteShader(vertexShader);
        GL20.glDeleteShader(fragmentShader);
        return program;
    }

    private static int compileShader(int shaderType, String source) {
        int shader = GlStateManager.glCreateShader(shaderType);
        GlStateManager.glShaderSource(shader, source);
        GlStateManager.glCompileShader(shader);
        if (GlStateManager.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == 0) {
            throw new IllegalStateException("Failed to compile blurring shader: " + GL20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    /**
     * clear resets the position so JOML writes the 16 floats from index 0. JOML writes
     * column-major, hence transpose is false.
     */
    private void setMatrixUniform(int location, Matrix4f matrix) {
        matrixBuffer.clear();
        matrix.get(matrixBuffer);
        GL20.glUniformMatrix4fv(location, false, matrixBuffer);
    }

    /**
     * Java % keeps the sign of the dividend, giving (-360, 360); the checks then shift the result
     * into [-180, 180). For example 270 becomes -90 and -358 becomes 2.
     */
    private static float wrapDegrees(float degrees) {
        degrees %= 360.0F;
        if (degrees >= 180.0F) {
            degrees -= 360.0F;
        }
        if (degrees < -180.0F) {
            degrees += 360.0F;
        }
        return degrees;
    }

    /**
     * Squared to avoid a square root; the caller compares it against 0.0001.
     */
    private static double squaredDistance(double x1, double y1, double z1, double x2, double y2, double z2) {
        double dx = x1 - x2;
        double dy = y1 - y2;
        double dz = z1 - z2;
        return dx * dx + dy * dy + dz * dz;
    }
}
