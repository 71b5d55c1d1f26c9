/*
 * Anchors a flat text billboard at the centre of a tracked augmented image. The constructor starts
 * loading the billboard view asynchronously. Until that load finishes, updateImage schedules
 * itself to run again. Once the view is loaded, it creates the anchor a single time and attaches a
 * rotated child node that carries the view. showMessage changes the billboard's label whenever the
 * view is ready, so it can be called before or after anchoring.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.google.ar.core.Anchor;
import com.google.ar.core.AugmentedImage;
import com.google.ar.sceneform.AnchorNode;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.FixedWidthViewSizer;
import com.google.ar.sceneform.rendering.ViewRenderable;
import com.zennolor.lightid.sdk.embedded.arnavigation.R;

import java.util.concurrent.CompletableFuture;

/** Augmented Image用のノード */
public class AugmentedImageNode extends AnchorNode
{
    /** renderableFuture */
    private CompletableFuture<ViewRenderable>   renderableFuture;
    /** Node */
    private Node                                node;
    /** Augmented Image情報 */
    private AugmentedImage                      augmentedImage;
    /** アンカー */
    private Anchor                              anchor;


    //*************************************************************************************************
    /** ビルボード表示用のViewRenderableをロードする
     *
     * @param   context         Context
     */
    AugmentedImageNode(Context context)
    {
        if (null == renderableFuture)
        {
            // Fixed width sizing makes the view 0.15 metres wide whatever its pixel size, and the
            // view is centred vertically on its node.
            renderableFuture = ViewRenderable.builder()
                    .setView(context, R.layout.billboard)
                    .setSizer(new FixedWidthViewSizer(0.15f))
                    .setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER)
                    .build();
        }
    }

    /**
     * Returns null only to fit the Void-returning function that exceptionally requires; the
     * failure is logged and otherwise dropped.
     */
    private static Void logLoadException(Throwable throwable)
    {
        Log.e("AugmentedImageNode", "Exception loading", throwable);
        return null;
    }

    private void onRenderableReady(AugmentedImage augmentedImage, Void aVoid)
    {
        updateImage(augmentedImage);
    }

    private static void setLabelText(String s, ViewRenderable viewRenderable)
    {
        TextView textView = (TextView) (viewRenderable.getView());
        textView.setText(s);
    }

    //*************************************************************************************************
    /** Node取得
     *
     */
    public Node getNode()
    {
        return node;
    }

    //*************************************************************************************************
    /** 指定したAugmentedImageの位置にアンカーを設定し、表示する情報を更新
     *
     * @param   augmentedImage  対象のAugmentedImage
     */
    public void updateImage(AugmentedImage augmentedImage)
    {
        this.augmentedImage = augmentedImage;
        // Until the view has loaded, a callback runs this method again with the same image once
        // loading finishes, so the anchor is never created before a renderable can be attached.
        if (!renderableFuture.isDone())
        {
            CompletableFuture.allOf(renderableFuture)
                    .thenAccept(aVoid -> onRenderableReady(augmentedImage, aVoid))
                    .exceptionally(ex -> logLoadException(ex));
            return;
        }

        // The anchor is made at most once; later calls only record the newest image.
        if(null != anchor)
        {
            return;
        }

        // AugmentedImage座標にAnchorを設定する。
        anchor = augmentedImage.createAnchor(augmentedImage.getCenterPose());
        setAnchor(anchor);

        Vector3 localPosition = new Vector3();
        localPosition.set(0f,0f,0f);
        // Tilts the billboard -90 degrees about the X axis relative to the image's centre pose,
        // with no positional offset.
        Quaternion localRotation = Quaternion.axisAngle(new Vector3(1f, 0f, 0f), -90);

        String message = "Wait please. \n AR Navi loading ...";
        showMessage(message);

        node = new Node();
        node.setParent(this);
        node.setLocalRotation(localRotation);
        node.setLocalPosition(localPosition);

        // The future is already complete at this point, so getNow returns the loaded renderable
        // without blocking.
        node.setRenderable(renderableFuture.getNow(null));
    }

    public void showMessage(String message)
    {
        // If the renderable is not ready yet, the text is applied later when it completes;
        // otherwise it is applied at once.
        renderableFuture.thenAccept(
                (ViewRenderable renderable) -> setLabelText(message, renderable)
        );
    }

}
