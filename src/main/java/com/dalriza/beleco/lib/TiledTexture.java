/*
 * Draws a bitmap with OpenGL ES 2.0 by cutting it into a grid of textures no larger than the
 * device's maximum texture size. The static setupProgram compiles the shared shader and reads that
 * limit, so it must run with a current GL context before any instance is built; otherwise tileSize
 * is 0 and the modulo in the constructor throws ArithmeticException. The constructor uploads the
 * tiles and then recycles the bitmap it was given. draw renders each tile as two triangles under
 * one MVP matrix, and release deletes the textures.
 */
package com.dalriza.beleco.lib;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import app.core.GlUtils;

class TiledTexture {
    /**
     * Texture coordinates for the six vertices of a tile, in the order draw writes the positions:
     * v = 0 falls on the tile's upper edge (row + 1) and v = 1 on its lower edge (row).
     */
    private static final float texCoordsData[] = {
        0f, 0f,
        0f, 1f,
        1f, 1f,

        0f, 0f,
        1f, 1f,
        1f, 0f
    };

    private static int maxTextureSize;
    private static int program;
    private static int positionHandle;
    private static int texCoordsHandle;
    private static int mvpMatrixHandle;
    private static int textureHandle;

    /**
     * Scratch array holding six vertices of x, y and z, rewritten for every tile; the z slots are
     * never written and stay 0.
     */
    private final float vertices[] = new float[3 * 6];

    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    /**
     * One texture per tile at index row * columns + col, where row 0 holds the bottom strip of the
     * bitmap.
     */
    private int textureIds[];

    private int tileSize;
    private int width = 0;
    private int height = 0;
    private float aspectRatio;
    private int columns = 1;
    private int rows = 1;
    private boolean ready = false;

    TiledTexture(Bitmap bitmap) {
        tileSize = maxTextureSize;

        // A null bitmap leaves ready false and textureIds null, so draw and release then do
        // nothing.
        if (bitmap == null) {
            return;
        }

        tileSize = maxTextureSize;
        ready = true;

        vertexBuffer = GlUtils.allocateFloatBuffer(vertices.length);
        texCoordBuffer = GlUtils.createFloatBuffer(texCoordsData);

        width = bitmap.getWidth();
        height = bitmap.getHeight();
        aspectRatio = (float) width / height;
        int remaining = height % tileSize;
        // For positive sizes this equals the ceiling of width / tileSize. With tileSize 2048, a
        // width of 2048 gives 2048 / 2049 + 1 = 1 column, and a width of 4096 gives 4096 / 2049 +
        // 1 = 2 columns.
        columns = (width / (tileSize + 1)) + 1;
        rows = (height / (tileSize + 1)) + 1;
        textureIds = new int[columns * rows];

        if (columns == 1 && rows == 1) {
            textureIds[0] = GlUtils.loadTexture(bitmap);
        } else {
            Rect bounds = new Rect();
            Bitmap chunk;
            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < columns; col++) {
                    bounds.set(
                        col * tileSize, (rows - row - 1) * tileSize,
                        (col + 1) * tileSize, (rows - row) * tileSize
                    );

                    // Align the tiles with the bottom edge of the bitmap
                    if (remaining > 0) {
                        // Example: height 3000 and tileSize 2048 give 2 rows and remaining 952.
                        // Row 0 spans 2048..4096 and is shifted up by 1096 to 952..3000. Row 1
                        // spans -1096..952 and is clipped by the intersect to 0..952, so only the
                        // top tile is short.
                        bounds.offset(0, -tileSize + remaining);
                    }
                    bounds.intersect(0, 0, width, height);

                    chunk = Bitmap.createBitmap(bitmap,
                        bounds.left,
                        bounds.top,
                        bounds.width(),
                        bounds.height()
                    );

                    textureIds[row * columns + col] = GlUtils.loadTexture(chunk);
                    // Each chunk is freed right after upload, so at most one tile-sized copy
                    // exists beside the source bitmap.
                    chunk.recycle();
                }
            }
        }
        bitmap.recycle();
    }

    static void setupProgram() {
        String vertexShader =
            "uniform mat4 uMVPMatrix;" +
            "attribute vec4 aPosition;" +
            "attribute vec2 aTexCoords;" +
            "varying vec2 vTexCoords;" +
            "void main(){" +
            "  vTexCoords = aTexCoords;" +
            "  gl_Position = uMVPMatrix * aPosition;" +
            "}";

        String fragmentShader =
            "precision mediump float;" +
            "uniform sampler2D uTexture;" +
            "varying vec2 vTexCoords;" +
            "void main(){" +
                "  gl_FragColor = texture2D(uTexture, vTexCoords);" +
            "}";

        program = GlUtils.linkProgram(
                GlUtils.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader),
                GlUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader),
                null
        );

        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordsHandle = GLES20.glGetAttribLocation(program, "aTexCoords");
        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        textureHandle = GLES20.glGetUniformLocation(program, "uTexture");

        int maxSize[] = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        maxTextureSize = maxSize[0];
    }

    void draw(float[] mvpMatrix) {
        if (!ready) {
            return;
        }

        GLES20.glUseProgram(program);

        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
        GlUtils.checkGlError("glUniformMatrix4fv");

        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT,
                false, 3 * 4, vertexBuffer);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(textureHandle, 0);

        GLES20.glVertexAttribPointer(texCoordsHandle, 2, GLES20.GL_FLOAT,
                false, 2 * 4, texCoordBuffer);

        GLES20.glEnableVertexAttribArray(texCoordsHandle);
        int visible;
        for (int row = 0; row < rows; row++) {
            // Tile edges map pixel offsets onto -1..1 and are clamped at 1 for a short last column
            // or row; x is also scaled by -aspectRatio. With width 3000 and tileSize 2048, column
            // 1 runs from -1 + 4096/3000 ≈ 0.365 to a clamped 1.
            for (int col = 0; col < columns; col++) {
                // Corners of this tile's two triangles in normalized device coordinates
                vertices[0] = vertices[3] = vertices[9] = -aspectRatio *
                    Math.min(-1f + (2f * col * tileSize / width), 1f);

                vertices[10] = vertices[1] = vertices[16] =
                    Math.min(-1f + (2f * (row + 1) * tileSize / height), 1f);

                vertices[6] = vertices[12] = vertices[15] = -aspectRatio *
                    Math.min(-1f + (2f * (col + 1) * tileSize / width), 1f);

                vertices[7] = vertices[4] = vertices[13] =
                    Math.min(-1f + (2f * row * tileSize / height), 1f);

                // put writes the 18 floats from the current position and leaves it at the end.
                // Resetting it to 0 lets GL read this tile's vertices from the start and lets the
                // next put overwrite them.
                vertexBuffer.put(vertices);
                ((Buffer) vertexBuffer).position(0);

                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
                        textureIds[row * columns + col]);
                GlUtils.checkGlError("glBindTexture");

                // 18 floats / 3 per vertex = 6 vertices, the tile's two triangles.
                visible = vertices.length / 3;
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, visible);
            }
        }
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordsHandle);
    }

    void release() {
        if (textureIds != null) {
            GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
            GlUtils.checkGlError("Destroy picture");
        }
    }
}
