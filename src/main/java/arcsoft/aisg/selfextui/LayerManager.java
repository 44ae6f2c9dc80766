package arcsoft.aisg.selfextui;

import android.graphics.Matrix;
import android.graphics.Rect;

import arcsoft.aisg.dataprovider.RawImage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Keeps the view's render layers, ordered by layer type (background, shadow, base map, general
 * layers, key points), and forwards the view's GL-thread events to them.
 */
class LayerManager {

	public interface LayerDataProvider {
		Rect getShadowMargin();

		RawImage getShadowRawImg();

		RawImage getBackgroundRawImg();

		Matrix makeImg2ViewMatrix(Matrix inOutMat);
	}

	public LayerManager(LayerDataProvider provider) {
		m_provider = new WeakReference<LayerDataProvider>(provider);
	}

	public GLIVLayer findLayerByType(int nLayerType) {
		for (GLIVLayer curLayer : m_layers) {
			if (curLayer.getLayerType() == nLayerType)
				return curLayer;
		}
		return null;
	}

	/**
	 * Inserts after every layer of a lower or equal type. Adding a layer already present does
	 * nothing.
	 */
	public void addLayer(GLIVLayer layer) {
		if (layer == null || m_layers.contains(layer))
			return;

		int nIdx = 0;
		while (nIdx < m_layers.size() && m_layers.get(nIdx).getLayerType() <= layer.getLayerType())
			nIdx++;
		m_layers.add(nIdx, layer);
	}

	public void removeLayer(GLIVLayer layer) {
		m_layers.remove(layer);
	}

	/**
	 * Adds the shadow layer with the provider's shadow image and margin, when there is a shadow
	 * image and no shadow layer yet.
	 */
	public void addShadowLayer() {
		LayerDataProvider provider = m_provider.get();
		if (provider == null || provider.getShadowRawImg() == null || findLayerByType(GLIVLayer.SHADOW_LAYER_TYPE) != null)
			return;

		ShadowLayer shadowLayer = new ShadowLayer();
		Rect margin = provider.getShadowMargin();
		if (margin != null)
			shadowLayer.setMargin(margin.left, margin.top, margin.right, margin.bottom);
		shadowLayer.setRawImg(provider.getShadowRawImg());
		addLayer(shadowLayer);
	}

	/**
	 * A null image cleans and removes every layer. Otherwise the base map shows the new image and
	 * the shadow and background layers are added when the provider has images for them. With
	 * bOnlyUpdateTexture and the same image, only the base map texture is refreshed.
	 */
	public void baseMapRawImgChanged(RawImage rawImg, boolean bOnlyUpdateTexture) {
		if (rawImg == null) {
			for (GLIVLayer curLayer : m_layers)
				curLayer.cleanLayer();
			m_layers.clear();
			return;
		}

		GLIVLayer baseLayer = findLayerByType(GLIVLayer.BASEMAP_LAYER_TYPE);
		if (baseLayer == null) {
			BaseMapLayer newLayer = new BaseMapLayer();
			newLayer.setIfCopyCompositeBaseMap(m_bVideoShow);
			addLayer(newLayer);
			baseLayer = newLayer;
		}

		if (bOnlyUpdateTexture && baseLayer.rawImage() == rawImg) {
			baseLayer.updateRenderTexture(null);
			return;
		}
		baseLayer.setRawImg(rawImg);

		LayerDataProvider provider = m_provider.get();
		if (provider != null) {
			if (provider.getShadowRawImg() != null)
				addShadowLayer();

			RawImage bkImg = provider.getBackgroundRawImg();
			if (bkImg != null) {
				GLIVLayer bkLayer = findLayerByType(GLIVLayer.BACKGROUND_LAYER_TYPE);
				if (bkLayer == null) {
					BackgroundLayer newBkLayer = new BackgroundLayer();
					newBkLayer.setVPSize(m_nVPWidth, m_nVPHeight);
					addLayer(newBkLayer);
					bkLayer = newBkLayer;
				}
				bkLayer.setRawImg(bkImg);
			}
		}
	}

	/**
	 * Prepares every layer with the image-to-view matrix. Key points get a copy of that matrix and
	 * the inverse; the other layers get it as their transform. The base map's final matrix is
	 * written back into outRenderMat.
	 */
	public void notifyLayerPrepareRender(Matrix outRenderMat, Matrix img2ViewMat, Matrix invertMat, RawImage imgRef) {
		for (GLIVLayer curLayer : m_layers) {
			if (curLayer.getLayerType() == GLIVLayer.KEYPOINTS_LAYER_TYPE) {
				curLayer.renderPrepare(new Matrix(img2ViewMat), invertMat, imgRef);
			} else {
				Matrix scaleMat = new Matrix();
				curLayer.renderPrepare(scaleMat, img2ViewMat, imgRef);
				if (curLayer.getLayerType() == GLIVLayer.BASEMAP_LAYER_TYPE && outRenderMat != null)
					outRenderMat.set(scaleMat);
			}
		}
	}

	/**
	 * Draws the layers that have an image, in order.
	 */
	public void renderLayerWith(GLRenderImpl renderImpl) {
		if (renderImpl == null)
			return;

		ArrayList<GLIVLayer> renderList = new ArrayList<GLIVLayer>();
		for (GLIVLayer curLayer : m_layers) {
			if (curLayer.rawImage() != null)
				renderList.add(curLayer);
		}
		renderImpl.renderDraw(renderList);
	}

	public void vpSizeChanged(int width, int height) {
		m_nVPWidth = width;
		m_nVPHeight = height;
		GLIVLayer bkLayer = findLayerByType(GLIVLayer.BACKGROUND_LAYER_TYPE);
		if (bkLayer != null)
			((BackgroundLayer) bkLayer).setVPSize(width, height);
	}

	public void updateRenderTexture() {
		for (GLIVLayer curLayer : m_layers)
			curLayer.updateRenderTexture(null);
	}

	public void deviceLost() {
		for (GLIVLayer curLayer : m_layers)
			curLayer.deviceLost();
	}

	public void forStillImgShow() {
		m_bVideoShow = false;
		GLIVLayer baseLayer = findLayerByType(GLIVLayer.BASEMAP_LAYER_TYPE);
		if (baseLayer != null)
			((BaseMapLayer) baseLayer).setIfCopyCompositeBaseMap(false);
	}

	public void forVideoShow() {
		m_bVideoShow = true;
		GLIVLayer baseLayer = findLayerByType(GLIVLayer.BASEMAP_LAYER_TYPE);
		if (baseLayer != null)
			((BaseMapLayer) baseLayer).setIfCopyCompositeBaseMap(true);
	}

	public void recycle() {
		for (GLIVLayer curLayer : m_layers)
			curLayer.cleanLayer();
		m_layers.clear();
	}

	/////////////////////////////////////////////////

	private final WeakReference<LayerDataProvider> m_provider;
	private final ArrayList<GLIVLayer> m_layers = new ArrayList<GLIVLayer>();
	private boolean m_bVideoShow = false;
	private int m_nVPWidth = 0;
	private int m_nVPHeight = 0;
}
