/*
 * Turns each new ARCore point cloud into a yellow Sceneform mesh with one small square per point.
 * onPointCloudUpdated skips disabled nodes, repeated frames, and frames that arrive before the
 * material has loaded. Otherwise it fills reusable vertex and index arrays and builds a
 * ModelRenderable asynchronously, installing it on the node when ready. pointCount records the raw
 * float count of the last processed cloud.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality;

import android.content.Context;

import com.google.ar.core.PointCloud;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Color;
import com.google.ar.sceneform.rendering.Material;
import com.google.ar.sceneform.rendering.MaterialFactory;
import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.rendering.RenderableDefinition;
import com.google.ar.sceneform.rendering.Vertex;

import java.nio.FloatBuffer;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * ポイントクラウドのフィードバックを表示するBasicNodeの表現
 * これらは動的に生成するModelRenderableです。
 * 頂点ごとに四角形として表示
 *
 */
class PointCloudNode extends Node
{
    /** 最終ポイントクラウド操作時間 */
    private long lastTimestamp;
    private Vertex[] vertices;
    private int[] indices;
    /** ポイントクラウドの配列の数 */
    private int pointCount = 0;


    /**
     * Loaded asynchronously in the constructor; updates are ignored until it completes.
     */
    private CompletableFuture<Material> material;


    /**
     * コンストラクタ
     *
     * @param context マテリアル生成に使うContext
     */
    public PointCloudNode(Context context)
    {
        // Create a material for the points.
        material = MaterialFactory.makeOpaqueWithColor(context, new Color(1, 1, 0, 1));
    }


    public int getPointCount()
    {
        return pointCount;
    }


    /**
     * ポイントクラウドのメッシュが変化するのに合わせ、表示の点を更新する
     *
     * @param pointCloud ARで取得したPointCloud
     */
    public void onPointCloudUpdated(PointCloud pointCloud)
    {
        if (!isEnabled())
        {
            return;
        }

        // Showするマテリアルがすでにロードされていることを確認し、新しいフレームがあることを確認し、PointCloudを表示させる
        if (lastTimestamp == pointCloud.getTimestamp() || material.getNow(null) == null)
        {
            return;
        }

        lastTimestamp = pointCloud.getTimestamp();

        RenderableDefinition.Submesh submesh;

        FloatBuffer points = pointCloud.getPoints();

        // ポイントクラウドの配列の数
        pointCount = points.limit();

        // ARCore packs each point as x, y, z and confidence, so a limit of 40 floats gives 10
        // points, 40 vertices and 60 indices.
        int numPoints = points.limit() / 4;

        // An empty cloud clears the mesh rather than leaving the previous one visible.
        if (numPoints < 1)
        {
            setRenderable(null);
            return;
        }

        // ひとつの四角を表す
        // 4頂点
        int numVertices = numPoints * 4;
        // 6 indices
        int numIndices = numPoints * 6;

        // 再利用するためのバッファを再割り当てします。
        if (vertices == null || vertices.length < numVertices)
        {
            vertices = new Vertex[numVertices];
            indices = new int[numIndices];
        }

        Vector3 p = new Vector3();
        Vector3[] fixed_p = {new Vector3(), new Vector3(), new Vector3(), new Vector3()};

        for (int i = 0; i < points.limit() / 4; i++) // 4はポイントクラウドの配列の数なので ((x, y, z), confidence).
        {
            // 点の取得
            p.x = points.get(i*4 + 0);
            p.y = points.get(i*4 + 1);
            p.z = points.get(i*4 + 2);

            // 4隅の点を計算する（固定サイズの正方形）
            // どの方向にも正方形の四角が表示される
            fixed_p[0].x = p.x;
            fixed_p[0].y = p.y + 0.003f;
            fixed_p[0].z = p.z;

            fixed_p[1].x = p.x + 0.003f;
            fixed_p[1].y = p.y;
            fixed_p[1].z = p.z;

            fixed_p[2].x = p.x;
            fixed_p[2].y = p.y - 0.003f;
            fixed_p[2].z = p.z;

            fixed_p[3].x = p.x - 0.003f;
            fixed_p[3].y = p.y;
            fixed_p[3].z = p.z;

            vertices[i * 4 + 0] = Vertex.builder().setPosition(fixed_p[0]).build();
            vertices[i * 4 + 1] = Vertex.builder().setPosition(fixed_p[1]).build();
            vertices[i * 4 + 2] = Vertex.builder().setPosition(fixed_p[2]).build();
            vertices[i * 4 + 3] = Vertex.builder().setPosition(fixed_p[3]).build();

            // Two triangles, (0,1,2) and (2,3,0), cover the diamond; for i = 2 the vertices are 8
            // to 11 and indices 12 to 17 hold 8,9,10,10,11,8.
            indices[i * 6 + 0] = i * 4 + 0;
            indices[i * 6 + 1] = i * 4 + 1;
            indices[i * 6 + 2] = i * 4 + 2;

            indices[i * 6 + 3] = i * 4 + 2;
            indices[i * 6 + 4] = i * 4 + 3;
            indices[i * 6 + 5] = i * 4 + 0;
        }

        // submeshを作成します
        submesh = RenderableDefinition.Submesh.builder()
                .setName("pointcloud").setMaterial(material.getNow(null))
                .setTriangleIndices(IntStream.of(indices).limit(numIndices).boxed().collect(Collectors.toList()))
                .build();

        RenderableDefinition renderableDefinition =
                RenderableDefinition.builder()
                        .setVertices(Stream.of(vertices).limit(numVertices).collect(Collectors.toList()))
                        .setSubmeshes(Stream.of(submesh).collect(Collectors.toList()))
                        .build();

        // メッシュを構築し、レンダリング用にNodeを設定します。
        ModelRenderable
                .builder()
                .setSource(renderableDefinition)
                .build()
                .thenAccept(this::setRenderable);
    }
}
