/*
 * ULC stream coder for ClientFileContainer, paired with the server peer class named in
 * getPeerClassName. writeObject sends the container's VirtualFileId string, followed by the file's
 * existence, directory flag, length, timestamps, writability and hidden flag. readObject reads
 * only the id string back and resolves it to a container.
 */
package ch.abacus.ulc.client.io;

import ch.abacus.java.FileUtil;
import ch.abacus.java.io.VirtualFileId;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.io.File;
import java.io.IOException;
import java.util.WeakHashMap;

public class ClientFileContainerCoder implements IStreamCoder<ClientFileContainer>
{

	/**
	 * Maps ids already written to their containers, so that an id coming back resolves to the same
	 * object. Weak keys let an entry go once its id is no longer reachable.
	 */
	static final WeakHashMap<VirtualFileId, ClientFileContainer> mCache = new WeakHashMap<VirtualFileId, ClientFileContainer>();

	public String getPeerClassName()
	{
		return "ch.abacus.ulc.server.io.ClientFile";
	}

	@Override
	public void writeObject(IObjectOutputStream out, ClientFileContainer cf) throws IOException
	{
		File f = cf.getFile();
		VirtualFileId vid = cf.getId();
		// The order of these fields is the wire format; the peer must read them in the same order.
		out.writeUTF(vid.toString());
		out.writeBoolean(f.exists());
		out.writeBoolean(f.isDirectory());
		out.writeLong(f.length());
		out.writeLong(f.lastModified());
		out.writeLong(FileUtil.getCreationTime(f));
		out.writeBoolean(f.canWrite());
		out.writeBoolean(f.isHidden());
		mCache.put(vid, cf);
	}

	@Override
	public ClientFileContainer readObject(IObjectInputStream in) throws IOException
	{
		String id = in.readUTF();
		VirtualFileId vid = VirtualFileId.parseSafe(id);
		// Only ids that passed through writeObject are found here. Any other id is rebuilt through
		// createFromId, which gives a new container, flagged as not existing for a non-root id.
		ClientFileContainer cf = mCache.get(vid);
		if (cf != null)
			return cf;
		return ClientFileContainer.createFromId(vid);
	}
}
