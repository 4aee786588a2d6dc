/*
 * Builds a ring of vertex numbers in one fixed winding and tags each ring position in links with
 * the orientation of its corner. It then repeatedly cuts off an ear, appending its three vertex
 * numbers to result and re-tagging only the two neighbours of the removed corner. remaining is the
 * ring length that prevIndex and nextIndex wrap around, and the loop stops at three vertices,
 * which form the last triangle.
 */
package app.launcher;

/**
 * Ear-clipping triangulation of a flat x,y float array. The output holds vertex-number triples,
 * where vertex k is at floats offset+2k and offset+2k+1. The returned list is a field cleared on every call, so
 * the next call overwrites it.
 */
public class EarClipTriangulator {
    /**
     * Assigned the backing array of triangles; position i holds the vertex number of the i-th
     * corner still in the ring.
     */
    private short[] indices;
    private float[] vertices;
    private int remaining;
    private int vertexOffset;
    private final ShortList triangles = new ShortList();
    /**
     * Per ring position, the orientation of that corner: 1 convex, -1 reflex, 0 collinear in the
     * winding enforced below.
     */
    private final IntList links = new IntList();
    private final ShortList result = new ShortList();

    public ShortList triangulate(float[] polygon) {
        return triangulate(polygon, 0, polygon.length);
    }

    public ShortList triangulate(float[] polygon, int offset, int length) {
        vertices = polygon;
        vertexOffset = offset;
        int count = length / 2;
        remaining = count;
        triangles.clear();
        triangles.ensureCapacity(count);
        triangles.size = count;
        short[] items = triangles.items;
        indices = items;

        // 统一顶点的环绕顺序
        if (isCounterClockwise(polygon, offset, length)) {
            // Both branches leave the ring in an order whose shoelace sum is negative: it is kept
            // when already negative and reversed otherwise.
            for (short i = 0; i < count; i++) {
                items[i] = i;
            }
        } else {
            int i = count - 1;
            for (int v = 0; v < count; v++) {
                items[v] = (short) (i - v);
            }
        }

        // 记录每个顶点的凹凸类型
        links.clear();
        links.ensureCapacity(count);
        for (int i = 0; i < count; i++) {
            // Example: the triangle (0,0),(1,0),(0,1) has a positive sum, so the ring becomes
            // 2,1,0. Corner 1 then gives orientation((0,1),(1,0),(0,0)) = 0*0 + 1*1 + (-1)*0 = 1,
            // the convex value.
            links.add(triangleKey(i));
        }

        result.clear();
        // A ring of n vertices yields n-2 triangles of three entries. With fewer than three
        // vertices neither the loop nor the final triangle runs, so result stays empty.
        result.ensureCapacity(Math.max(0, count - 2) * 3);
        clipEars();
        return result;
    }

    private void clipEars() {
        int[] linkItems = links.items;
        while (remaining > 3) {
            int index = findEar();
            removeVertex(index);
            int prev = prevIndex(index);
            // After removal the old successor shifts down into index, unless index was the last
            // position, in which case the successor is position 0.
            int next = index == remaining ? 0 : index;
            linkItems[prev] = triangleKey(prev);
            linkItems[next] = triangleKey(next);
        }
        if (remaining == 3) {
            result.add(indices[0]);
            result.add(indices[1]);
            result.add(indices[2]);
        }
    }

    private int triangleKey(int vertex) {
        final int p1 = vertexOffset + indices[prevIndex(vertex)] * 2;
        final int p2 = vertexOffset + indices[vertex] * 2;
        final int p3 = vertexOffset + indices[nextIndex(vertex)] * 2;
        return orientation(vertices[p1], vertices[p1 + 1],
                vertices[p2], vertices[p2 + 1],
                vertices[p3], vertices[p3 + 1]);
    }

    private final static boolean isCounterClockwise(final float[] polygon, final int offset, final int count) {
        // Sums x1*y2 - x2*y1 over consecutive points, then adds the closing edge from the last
        // point back to the first; true means that sum is negative.
        if (count <= 2) return false;
        float area = 0, x1, y1, x2, y2;
        final int last = offset + count - 3;
        for (int i = offset; i < last; i += 2) {
            x1 = polygon[i];
            y1 = polygon[i + 1];
            x2 = polygon[i + 2];
            y2 = polygon[i + 3];
            area += x1 * y2 - x2 * y1;
        }
        x1 = polygon[offset + count - 2];
        y1 = polygon[offset + count - 1];
        x2 = polygon[offset];
        y2 = polygon[offset + 1];
        return area + x1 * y2 - x2 * y1 < 0;
    }

    private int findEar() {
        int count = remaining;
        for (int i = 0; i < count; ++i) {
            if (isEar(i)) return i;
        }
        // With no ear found, the first non-reflex corner is clipped anyway, else position 0, so
        // each loop pass still removes one vertex.
        int[] linkItems = links.items;
        for (int i = 0; i < count; ++i) {
            if (linkItems[i] != -1) return i;
        }
        // 如果找不到就退回0
        return 0;
    }

    private boolean isEar(int index) {
        int[] linkItems = links.items;
        if (linkItems[index] == -1) return false;

        final int prev = prevIndex(index);
        final int next = nextIndex(index);
        final int i1 = vertexOffset + indices[prev] * 2;
        final int i2 = vertexOffset + indices[index] * 2;
        final int i3 = vertexOffset + indices[next] * 2;
        final float p1x = vertices[i1], p1y = vertices[i1 + 1];
        final float p2x = vertices[i2], p2y = vertices[i2 + 1];
        final float p3x = vertices[i3], p3y = vertices[i3 + 1];

        // Tests every other ring corner except convex ones; a corner on or inside the candidate
        // triangle (all three orientations >= 0) rules out the ear.
        for (int i = nextIndex(next); i != prev; i = nextIndex(i)) {
            if (linkItems[i] == 1) continue;
            final int ii = vertexOffset + indices[i] * 2;
            final float vx = vertices[ii], vy = vertices[ii + 1];
            if (orientation(p3x, p3y, p1x, p1y, vx, vy) >= 0) {
                if (orientation(p1x, p1y, p2x, p2y, vx, vy) >= 0) {
                    if (orientation(p2x, p2y, p3x, p3y, vx, vy) >= 0) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private void removeVertex(int index) {
        result.add(indices[prevIndex(index)]);
        result.add(indices[index]);
        result.add(indices[nextIndex(index)]);
        triangles.removeIndex(index);
        links.removeAt(index);
        --remaining;
    }

    private int prevIndex(int index) {
        if (index == 0) index = remaining;
        return index - 1;
    }

    private int nextIndex(int index) {
        return (index + 1) % remaining;
    }

    private static int orientation(float p1x, float p1y, float p2x, float p2y, float p3x, float p3y) {
        // The sign is the negative of the usual cross product (p2-p1)x(p3-p1), reduced to -1, 0 or
        // 1.
        return (int) Math.signum(p1x * (p3y - p2y) + (p1y - p3y) * p2x + (p2y - p1y) * p3x);
    }
}
