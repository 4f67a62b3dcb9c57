/*
 * Writes a ClientProgramInfo to a ULC object stream and reads it back. The stream holds the
 * program string, the count and the total time, then the list length, then five values for each
 * RequestPerformanceInfo. readObject must read values in exactly the order writeObject writes
 * them, or every later field is misread.
 */
package ch.abacus.ulc.shared.util;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ClientProgramInfoCoder implements IStreamCoder<ClientProgramInfo> {

	public String getPeerClassName() {
		return ClientProgramInfo.class.getName();
	}

	@Override
	public void writeObject(IObjectOutputStream out, ClientProgramInfo data) throws IOException {
		out.writeUTF(data.getProgramInfo());
		out.writeLong(data.getRequestsCount());
		out.writeLong(data.getRequestsTotalTime());
		List<RequestPerformanceInfo> rpi = data.getLatestRequests();
		// The length prefix tells the reader how many records follow. An empty list writes 0 and
		// no records.
		out.writeInt(rpi.size());
		for (RequestPerformanceInfo r : rpi) {
			out.writeLong(r.getBytesWritten());
			out.writeLong(r.getBytesRead());
			out.writeLong(r.getStartTime());
			out.writeLong(r.getTime());
			out.writeInt(r.getFailedCount());
		}
	}

	@Override
	public ClientProgramInfo readObject(IObjectInputStream in) throws IOException {
		String pi = in.readUTF();
		long count = in.readLong();
		long time = in.readLong();
		int rSize = in.readInt();
		// A size of zero or below builds no list and passes null, which the constructor replaces
		// with an empty list.
		if (rSize > 0) {
			ArrayList<RequestPerformanceInfo> rpis = new ArrayList<>();
			for (int i = 0; i < rSize; i++) {
				RequestPerformanceInfo rpi = new RequestPerformanceInfo();
				rpi.setBytesWritten(in.readLong());
				rpi.setBytesRead(in.readLong());
				rpi.setStartTime(in.readLong());
				rpi.setTime(in.readLong());
				rpi.setFailedCount(in.readInt());
				rpis.add(rpi);
			}
			return new ClientProgramInfo(pi, count, time, rpis);
		} else {
			return new ClientProgramInfo(pi, count, time, null);
		}
	}

}
