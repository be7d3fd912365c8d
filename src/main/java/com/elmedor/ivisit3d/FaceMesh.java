/*
 * Builds one square face of a skybox-style mesh from four corner points pushed out onto the
 * surface of an axis-aligned cube whose half-width is radius. The constructor projects each corner
 * with clipToRadius and stores them in vertexData in the order 0, 3, 1, 2. allocateBuffers then
 * copies that array and four matching texture coordinates into direct native-order buffers once,
 * guarded by buffersReady. getVertexBuffer and getNormalBuffer build their own cached buffers
 * lazily from corners in the order 0, 1, 2, 3, and finalize empties and drops every buffer.
 */
package com.elmedor.ivisit3d;

import com.elmedor.ivisit3d.engine.geometry.Triangle;
import com.elmedor.ivisit3d.engine.geometry.Vec3;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Holds skybox geometry information.
 */
class FaceMesh
{
    /**
     * Always four projected corners; getVertexBuffer and getNormalBuffer read them by index 0 to
     * 3.
     */
    Vec3[] corners;
    /**
     * Twelve floats, three per vertex, in corner order 0, 3, 1, 2; allocateBuffers copies it
     * unchanged.
     */
    float[] vertexData;
    FloatBuffer vertexBuffer; // buffer holding the vertices
    FloatBuffer texCoordBuffer; // buffer holding the texture coordinates
    private FloatBuffer vertexBufferCache;
    private FloatBuffer normalBufferCache;
    /**
     * Set only by allocateBuffers and cleared by finalize, so repeated allocateBuffers calls keep
     * the first buffers.
     */
    boolean buffersReady = false;
    /**
     * Half-width of the cube the corners are projected onto; isWithin tests each axis separately
     * rather than the distance from the origin.
     */
    float radius;

    FaceMesh(Vec3[] corners, float radius)
    {
        this.radius = radius;

        // Corners positions are normalized to radius length
        this.corners = new Vec3[4];
        // A corner array with fewer than four elements throws here; extra elements are ignored.
        this.corners[0] = clipToRadius(corners[0], this.radius);
        this.corners[1] = clipToRadius(corners[1], this.radius);
        this.corners[2] = clipToRadius(corners[2], this.radius);
        this.corners[3] = clipToRadius(corners[3], this.radius);

        // The 0, 3, 1, 2 order pairs with the texture coordinates in allocateBuffers: corner 0
        // gets (0,0), corner 3 (0,1), corner 1 (1,0) and corner 2 (1,1).
        Vec3[] v = new Vec3[]
        {
            this.corners[0], this.corners[3],
            this.corners[1], this.corners[2],
        };

        this.vertexData = new float[]
        {
                v[0].i, v[0].j, v[0].k,
                v[1].i, v[1].j, v[1].k,
                v[2].i, v[2].j, v[2].k,
                v[3].i, v[3].j, v[3].k,
        };
    }

    // Normalize point at edge of radius length
    private Vec3 clipToRadius(Vec3 corner, float radius)
    {
        // ret is only a copy used for the test; when the point is already inside the cube the
        // argument itself is returned, so the mesh and the caller share that Vec3.
        Vec3 ret = new Vec3(corner.i, corner.j, corner.k);
        if (!isWithin(ret, radius))
        {
            // Only the direction from the origin matters from here on; the corner's distance is
            // discarded.
            Vec3 direction = ret.normalized();

            Vec3[] edge = new Vec3[]
            { new Vec3(radius, 0, 0), new Vec3(-radius, 0, 0), new Vec3(0, radius, 0), new Vec3(0, -radius, 0), new Vec3(0, 0, radius),
                    new Vec3(0, 0, -radius), };

            // normals[i] is the outward normal of the cube face through edge[i]; the two arrays
            // must stay in matching order.
            Vec3[] normals = new Vec3[] { new Vec3(1, 0, 0), new Vec3(-1, 0, 0), new Vec3(0, 1, 0), new Vec3(0, -1, 0), new Vec3(0, 0, 1),
                    new Vec3(0, 0, -1), };

            // If no face yields a point on the cube, this fresh Vec3() is what the method returns.
            corner = new Vec3();
            // Faces are tried as +x, -x, +y, -y, +z, -z and the first hit lying on the cube wins.
            // Example with radius 1 and direction (0.6, 0.8, 0): the +x plane gives (1, 1.33, 0),
            // outside, so it is skipped; the +y plane gives (0.75, 1, 0), which is returned.
            for (int i = 0; i < 6; ++i)
            {
                // Faces the direction points away from are skipped, which also keeps the divisor
                // in intersectPlane above zero.
                if (direction.dot(normals[i]) > 0)
                {
                    Vec3 normalized = intersectPlane(normals[i], edge[i], direction);
                    if (isWithin(normalized, radius))
                    {
                        // Could also test right directions only
                        corner.i = normalized.i;
                        corner.j = normalized.j;
                        corner.k = normalized.k;
                        return corner;
                    }
                }
            }
        }
        return corner;
    }

    private boolean isWithin(Vec3 point, float radius)
    {
        // Points up to 0.01 beyond the cube on any axis still count as inside, so corners already
        // on a face are kept as they are.
        float limit = radius + 0.01f; // take some precision errors * allow error to avoid normalization when going a
                                      // bit further
        return Math.abs(point.i) <= limit && Math.abs(point.j) <= limit && Math.abs(point.k) <= limit;
    }

    private Vec3 intersectPlane(Vec3 normal, Vec3 origin, Vec3 direction)
    {
        float a = normal.i, b = normal.j, c = normal.k;
        float d = origin.i, e = origin.j, f = origin.k;
        float g = direction.i, h = direction.j, i = direction.k;
        // Distance along the ray from the origin to the plane, (origin·normal) /
        // (direction·normal). For normal (0,0,1), origin (0,0,r) and direction (0, 0.6, 0.8) the
        // factor is r/0.8 and the point is (0, 0.75r, r).
        float factor = (d * a + e * b + f * c) / (g * a + h * b + i * c);
        Vec3 ret = new Vec3();
        ret.i = g * factor;
        ret.j = h * factor;
        ret.k = i * factor;
        return ret;
    }

    // Compute mesh points (verticesBuffer)
    void allocateBuffers()
    {
        // Runs once per instance until finalize resets buffersReady.
        if (!this.buffersReady)
        {
            // Four bytes per float: the 12 vertex floats need 48 bytes and the 8 texture floats
            // below need 32.
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertexData.length * 4);
            byteBuffer.order(ByteOrder.nativeOrder());
            vertexBuffer = byteBuffer.asFloatBuffer();
            // put leaves the position at the end, so it is reset to 0 next so that readers start
            // at the first float.
            vertexBuffer.put(vertexData);
            ((Buffer) vertexBuffer).position(0);

            // One (u, v) pair per vertex, in the same order as vertexData.
            float[] texData = new float[]
            {
                    0, 0,
                    0, 1,
                    1, 0,
                    1, 1,
            };
            ByteBuffer texByteBuffer = ByteBuffer.allocateDirect(texData.length * 4);
            texByteBuffer.order(ByteOrder.nativeOrder());
            texCoordBuffer = texByteBuffer.asFloatBuffer();
            texCoordBuffer.put(texData);
            ((Buffer) texCoordBuffer).position(0);

            this.buffersReady = true;
        }
    }

    FloatBuffer getVertexBuffer()
    {
        // Built on the first call only; later changes to corners do not reach the cached buffer.
        if (this.vertexBufferCache != null) { return this.vertexBufferCache; }

        // Unlike vertexData, this uses corner order 0, 1, 2, 3.
        float[] vertexData = new float[]
        {
                corners[0].i, corners[0].j, corners[0].k,
                corners[1].i, corners[1].j, corners[1].k,
                corners[2].i, corners[2].j, corners[2].k,
                corners[3].i, corners[3].j, corners[3].k,
        };

        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertexData.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        this.vertexBufferCache = byteBuffer.asFloatBuffer();
        this.vertexBufferCache.put(vertexData);
        ((Buffer) this.vertexBufferCache).position(0);

        return this.vertexBufferCache;
    }

    FloatBuffer getNormalBuffer()
    {
        if (this.normalBufferCache != null) { return this.normalBufferCache; }

        float[] vertexData = new float[corners.length * 3];

        // One flat normal for the whole face, from the triangle of corners 0, 1 and 2, is repeated
        // for all four vertices (12 floats).
        Triangle t = new Triangle(corners[0], corners[1], corners[2]);
        Vec3 n = t.normal();
        for (int i = 0; i < 4; ++i)
        {
            vertexData[i * 3 + 0] = n.i;
            vertexData[i * 3 + 1] = n.j;
            vertexData[i * 3 + 2] = n.k;
        }

        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertexData.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        this.normalBufferCache = byteBuffer.asFloatBuffer();
        this.normalBufferCache.put(vertexData);
        ((Buffer) this.normalBufferCache).position(0);

        return this.normalBufferCache;
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
        // A limit of 0 leaves nothing readable through any other reference to the same buffer;
        // nulling the field lets the buffer object be reclaimed.
        if (vertexBuffer != null)
        {
            ((Buffer) vertexBuffer).limit(0);
            vertexBuffer = null;
        }
        if (vertexBufferCache != null)
        {
            ((Buffer) vertexBufferCache).limit(0);
            vertexBufferCache = null;
        }
        if (texCoordBuffer != null)
        {
            ((Buffer) texCoordBuffer).limit(0);
            texCoordBuffer = null;
        }
        if (normalBufferCache != null)
        {
            ((Buffer) normalBufferCache).limit(0);
            normalBufferCache = null;
        }
        // Lets a later allocateBuffers call rebuild the buffers.
        this.buffersReady = false;
    }
}
