/*
 * Client half of a two-dimensional cube view. It creates the ThreeDCubePanel that draws the cube
 * and forwards settings, face data and images to it. Settings arrive as one byte description,
 * which UIAVAba2DClientPipeline reads in transmitAllData. Images arrive in two ways: as URLs,
 * which are queued, fetched on background threads by UIAAba3DImageLoader and handed back through
 * setImage, or as numbered packets that uploadImage joins in the repository. User actions on the
 * panel go back to the server through invokeULC.
 */
package ch.abacus.ulc.client.cube.aba2d;

import ch.abacus.ulc.client.cube.aband.UIAAba3DImageLoader;
import ch.abacus.ulc.client.cube.aband.UIAAba3DImageRepository;
import ch.abacus.ulc.client.cube.aband.UIAAba3DImageRequestRecord;
import ch.abacus.ulc.client.cube.aband.UIAAba3DImageRequestStore;
import ch.abacus.ulc.client.cube.aband.UIComponentImageLink;
import ch.abacus.ulc.client.image.IImage;
import ch.abacus.ulc.shared.cube.aband.Aba3DFaceData;
import ch.abacus.ulc.shared.cube.aband.IULC3DClientServerTransport;
import ch.abacus.ulc.shared.cube.aband.ULCAba3DObjectPipelineReadException;

import com.ulcjava.base.client.UIComponent;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Client side UI component for the Aba2D Cube component
 *
 */
public class UIAAba2DCube extends UIComponent implements IULC3DClientServerTransport, UIComponentImageLink
{
	/** Panel containing the 2D cube */
	private ThreeDCubePanel visual3DControlCubePanel;

	/**
	 * Queue for the image requests
	 */
	UIAAba3DImageRequestStore imageRequests = new UIAAba3DImageRequestStore();
	
	/**
	 * Repository for incoming images
	 */
	UIAAba3DImageRepository repository = new UIAAba3DImageRepository();

	public void setBorderColor(Color borderColor)
	{
		// Like most setters here, this does nothing until createBasicObject has created the panel.
		if (visual3DControlCubePanel != null) visual3DControlCubePanel.setBorderColor(borderColor);
	}

	public void removeBorderColor()
	{
		if (visual3DControlCubePanel != null) visual3DControlCubePanel.setBorderColor(null);
	}

	/**
	 * Selects a face, as propagated by the server; passes on the selection information to the 2D cube panel
	 */
	public void selectFace(int face)
	{
		visual3DControlCubePanel.selectFace(face);
	}
	
	@Override
	protected Object createBasicObject(Object[] aobjects)
	{
		// The panel is given this component and initialised before it is returned as the basic
		// object.
		visual3DControlCubePanel = new ThreeDCubePanel(this);
		visual3DControlCubePanel.init();
		
		return visual3DControlCubePanel;
	}

	@Override
	protected void postInitializeState()
	{
		super.postInitializeState();
	}

	@Override
	public ThreeDCubePanel getBasicObject()
	{   
		return visual3DControlCubePanel;
	}

	/**
	 * Starts one download per queued request, each on its own new single-thread executor, then
	 * empties the queue. A request added again later for the same object and face is therefore
	 * fetched again.
	 */
	public void processImageRequestQueue()
	{
		ArrayList<UIAAba3DImageRequestRecord> records = imageRequests.getRecords();
		
		if (records != null)
		{
			final ArrayList<UIAAba3DImageRequestRecord> recordsToDelete = new ArrayList<UIAAba3DImageRequestRecord>(0);
			for (final UIAAba3DImageRequestRecord record : records)
			{
				Runnable task = new UIAAba3DImageLoader(record.getUrlString(), record.getObjectName(), record.getFace(), this);
				Executors.newSingleThreadExecutor().submit(task);
				
				recordsToDelete.add(record);
			}
		
			// Removal runs in a second loop because removing from records inside the for-each
			// above would throw ConcurrentModificationException.
			for (UIAAba3DImageRequestRecord record : recordsToDelete)
			{
				records.remove(record);
			}
		
			// The list written back is the same one just read, now without the submitted requests.
			imageRequests.setRecords(records);
		}
	}
	
	public void addImageRequestToQueue(String objName, String face, String urlString)
	{
		imageRequests.addImageRequestRecord(objName, face, urlString);
	}
	
	/**
	 * Queues the request and returns false; nothing is fetched until processImageRequestQueue
	 * runs.
	 */
	public boolean processImage(String objName, String face, String urlString)
	{
		addImageRequestToQueue(objName, face, urlString);
		return false;
	}
	
	public void setImage(String objName, String face, String urlString)
	{
		processImage(objName, face, urlString);
	}

	public void setImage(String face, IImage image)
	{
		// Converts the face name to the panel's face index. A null image clears the face's
		// use-image flag, and a failed download in UIAAba3DImageLoader passes exactly that.
		int iFace = Aba3DFaceData.getMatchingFaceName(face);
		visual3DControlCubePanel.setFaceImage(iFace, image);

		Aba3DFaceData faceOfCube;
		faceOfCube = visual3DControlCubePanel.getFace(iFace);
		faceOfCube.setUseImage(image != null);

		visual3DControlCubePanel.repaint();
	}

	public void setCanvasColor(Color canvasColor)
	{
		if (visual3DControlCubePanel != null) visual3DControlCubePanel.setCanvasColor(canvasColor);
	}

	public void setFaceData(int i, Aba3DFaceData faceData)
	{
		if (visual3DControlCubePanel != null) visual3DControlCubePanel.setFaceData(i, faceData);
	}

	/**
	 * The pipeline pushes each setting through this object's setters, then the panel redraws. On a
	 * read error the trace is printed, settings applied before the error stay, and no redraw
	 * happens.
	 */
	public void transmitAllData(byte[] description)
	{
		// set up the pipeline
		UIAVAba2DClientPipeline pipeline = new UIAVAba2DClientPipeline(description);
		try
		{
			pipeline.readAll(this);
			if (visual3DControlCubePanel != null) visual3DControlCubePanel.drawFromScratch();
		}
		catch (ULCAba3DObjectPipelineReadException e1)
		{
			e1.printStackTrace();
		}
	}

	/**
	 * Transfers image data as received from the server to the local client, over to the cube panel
	 * This occurs in several packets
	 */
	public void uploadImage(String face, int imageId, String urlName, int packetNumber, long totalImageLength, int packetLength,
			byte[] dataReceived)
	{
		int iFace = Aba3DFaceData.getMatchingFaceName(face);
		// The length arrives as a long and must fit an int before the cast; 3000000000, for
		// example, is rejected here rather than wrapping to a negative size.
		if (totalImageLength < 0 || totalImageLength > Integer.MAX_VALUE)
		{
			System.out.println("Image transfer failed for "+urlName);
			return;
		}
		// The repository keeps one buffer per imageId, with a 4096-byte slot per packet, and
		// returns true only once every packet has arrived. Repeated packets are skipped, and a
		// 10000-byte image takes three packets.
		boolean isImageComplete = repository.buildImage(imageId, urlName, packetNumber, (int) totalImageLength, packetLength, dataReceived);
		if (isImageComplete)
		{
			byte[] inputBytes = repository.getImageBytes(imageId);

			BufferedImage img;
			ByteArrayInputStream is = new ByteArrayInputStream(inputBytes);
			try
			{
				img = ImageIO.read(is);
				visual3DControlCubePanel.setFaceImage(iFace, img);
			}
			catch (IOException e)
			{
				System.out.println("Image transfer failed for "+urlName);
			}
		}
	}
	
	public void faceSelected(int faceSelected)
	{
 	   // Reports a face chosen on the panel to the server-side counterpart via invokeULC, with the
 	   // face index as the single argument.
 	   Object[] params = new Object[1];
 	   params[0] = faceSelected;
	   invokeULC("faceSelected", params);
	}
	
	public void mouseReleased(float x, float y, float z)
	{
 	   // Same forwarding for a mouse release, passing the three float coordinates boxed in order
 	   // x, y, z.
 	   Object[] params = new Object[3];
 	   params[0] = x;
 	   params[1] = y;
 	   params[2] = z;
	   invokeULC("mouseReleased", params);
	}

	@Override
	public void setImage(String key, String face, String url, IImage image)
	{
		setImage(face, image);
	}

	public void setLocation(float xLocF, float yLocF)
	{
		// Fractions are truncated toward zero, so 12.9 becomes pixel 12.
		visual3DControlCubePanel.setLocation((int) xLocF, (int) yLocF);
	}

	public void setSize(float xExtF, float yExtF)
	{
		visual3DControlCubePanel.setSize((int) xExtF, (int) yExtF);
		// init is repeated after every resize, the same call createBasicObject makes once at
		// creation.
		visual3DControlCubePanel.init();
	}

	public void notifyFaceChange(int index, String name)
	{
		Object[] params = new Object[2];
		params[0] = index;
		params[1] = name;
		invokeULC("notifyFaceChange", params);
	}

	public void setTitleFontSize(int titleFontSize)
	{
		if (visual3DControlCubePanel != null) visual3DControlCubePanel.setTitleFontSize(titleFontSize);
	}

	public void setTitleFontFlags(int titleFontFlags)
	{
		if (visual3DControlCubePanel != null) visual3DControlCubePanel.setTitleFontFlags(titleFontFlags);
	}

	public void setTitleColor(Color color)
	{
		if (visual3DControlCubePanel != null) visual3DControlCubePanel.setTitleColor(color);
	}

	public void setSpaceBetweenLines(int spaceBetweenLines)
	{
		if (visual3DControlCubePanel != null) visual3DControlCubePanel.setSpaceBetweenLines(spaceBetweenLines);
	}

	public void setRelativePctHeightAbovePlane(float relativeHeight)
	{
		if (visual3DControlCubePanel != null) visual3DControlCubePanel.setPctHeightAbovePlane(relativeHeight);		
	}

	public void setObservationAngle(float observationAngle)
	{
		if (visual3DControlCubePanel != null) visual3DControlCubePanel.setObservationAngle(observationAngle);
	}

	public void setLightSourceAngle(float lightSourceAngle)
	{
		if (visual3DControlCubePanel != null) visual3DControlCubePanel.setLightSourceAngle(lightSourceAngle);
	}

	public void setFaceShadowing(float faceShadowing)
	{
		if (visual3DControlCubePanel != null) visual3DControlCubePanel.setFaceShadowing(faceShadowing);
	}
}
