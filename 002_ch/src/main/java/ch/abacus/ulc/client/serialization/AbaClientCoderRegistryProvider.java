/*
 * Sets up the client's table of stream coders by adding this application's own coders to the
 * default ULC ones. The default coders are installed first. Then come coders for the mixed value
 * wrapper, icon IDs, file and folder containers and Gantt resources, then whatever the model
 * classes register through their static helpers, and last the shared registry plus enum and
 * data-flavor coders. The ULC client calls initializeRegistry itself, so nothing here is invoked
 * directly.
 */
package ch.abacus.ulc.client.serialization;

import ch.abacus.icons.IconID;
import ch.abacus.ulc.client.ganttgrid.GanttResourceClient;
import ch.abacus.ulc.client.ganttgrid.GanttResourceCoderClient;
import ch.abacus.ulc.client.graph.GraphModel;
import ch.abacus.ulc.client.io.ClientFileContainer;
import ch.abacus.ulc.client.io.ClientFileContainerCoder;
import ch.abacus.ulc.client.io.ClientFolderContainer;
import ch.abacus.ulc.client.io.ClientFolderContainerCoder;
import ch.abacus.ulc.shared.coders.AbstractEnumCoder;
import ch.abacus.ulc.shared.coders.DataFlavorCoder;
import ch.abacus.ulc.shared.serialization.AbaSharedCoderRegistry;
import ch.abacus.ulc.shared.serialization.AbaULCObject;
import ch.abacus.ulc.shared.serialization.IconIDCoder;
import ch.abacus.ulc.shared.serialization.STGModelCoder;
import ch.abacus.ulc.shared.shell.DetailViewMode;

import com.ulcjava.base.client.streamcoder.DefaultClientCoderRegistryProvider;
import com.ulcjava.base.shared.CoderRegistry;

import java.awt.datatransfer.DataFlavor;

public class AbaClientCoderRegistryProvider extends DefaultClientCoderRegistryProvider
{

	/**
	 * The unchecked warning comes from handing the raw enum coder its enum class.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void initializeRegistry(CoderRegistry registry)
	{
		// Keeps all default ULC coders available underneath the application-specific ones added
		// below.
		super.initializeRegistry(registry);
		// Uses the client-side coder, which turns date values into formatted text on the wire.
		registry.registerCoder(AbaULCObject.class, new AbaULCObjectClientCoder());
		registry.registerCoder(IconID.class, new IconIDCoder());
		// The model coder registers its own coder classes through a static helper instead of one
		// registerCoder call.
		STGModelCoder.register(registry);
		registry.registerCoder(ClientFileContainer.class, new ClientFileContainerCoder());
		registry.registerCoder(ClientFolderContainer.class, new ClientFolderContainerCoder());
		registry.registerCoder(GanttResourceClient.class, new GanttResourceCoderClient());
		GraphModel.register(registry);

		// From shared
		AbaSharedCoderRegistry.initializeRegistry(registry);
		// The generic enum coder is built with the enum's class, so it can turn transmitted values
		// back into DetailViewMode constants.
		registry.registerCoder(DetailViewMode.class, new AbstractEnumCoder(DetailViewMode.class));
		registry.registerCoder(DataFlavor.class, new DataFlavorCoder());
	}

}
