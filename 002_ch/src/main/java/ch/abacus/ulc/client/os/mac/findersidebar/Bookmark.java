/*
 * Parses a binary bookmark blob into a chain of tables of contents, to read a file path and a
 * display name from it. The constructor reads a header and then follows the linked TOCs. Each TOC
 * lists typed records that point at data records, which decode to strings, integers, flags or
 * arrays of further records. Offsets after the header are relative to the data section start read
 * at byte 12, and all integers are little-endian. getURL and getDisplayName use only the first
 * TOC.
 */
package ch.abacus.ulc.client.os.mac.findersidebar;

import ch.abacus.java.AbaCharset;
import ch.abacus.java.IDEUtil;
import ch.abacus.java.New;
import ch.abacus.java.StringUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class Bookmark {
	private final String signature;
	private final int length;
	private final int version;
	private final int bookmarkDataSectionOffset;
	private final int bookmarkDataSectionFirstTOCOffset;
	private final List<TOC> tocs;
	
	public Bookmark(byte[] data) {
		signature = new String(data, 0, 4);
		length = getInteger32(data, 4);
		version = getInteger32(data, 8);
		bookmarkDataSectionOffset = getInteger32(data, 12);
		// The data section starts with the offset of the first TOC, itself relative to the data
		// section.
		bookmarkDataSectionFirstTOCOffset = getInteger32(data, bookmarkDataSectionOffset);
		tocs = New.list();
		
		readTOC(this, data, bookmarkDataSectionFirstTOCOffset);
	}
	
	public URL getURL() throws MalformedURLException {
		// The first TOC always exists, since the constructor reads at least one; without a path
		// record the URL is null.
		String path = tocs.get(0).filePath;
		if (path != null) {
			return new File(path).toURI().toURL();
		}
		return null;
	}

	public String getDisplayName() {
		return tocs.get(0).displayName;
	}
	
	static int getInteger16(byte[] data, int from) {
		// Little-endian: bytes 0x34 0x12 give 0x1234.
		return ((data[from+1] & 0xff) << 8) + (data[from+0] & 0xff);
	}
	static int getInteger32(byte[] data, int from) {
		// Little-endian: bytes 01 02 03 04 give 0x04030201.
		return ((data[from+3] & 0xff) << 24) + ((data[from+2] & 0xff) << 16) + ((data[from+1] & 0xff) << 8) + (data[from+0] & 0xff);
	}
	
	static void readTOC(Bookmark bookmark, byte[] data, int from) {
		TOC toc = new TOC(data, from + bookmark.bookmarkDataSectionOffset, bookmark.bookmarkDataSectionOffset);
		bookmark.tocs.add(toc);
		// A zero next offset ends the chain, and TOCs are appended in chain order.
		if (toc.offsetNext != 0) {
			readTOC(bookmark, data, toc.offsetNext);
		}
	}
	
	private static class TOC {
		private final int length;
		private final int type;
		private final int flags;
		private final int level;
		private final int offsetNext;
		private final int numberOfRecords;
		private final List<TOCRecord> tocRecords;
		private String displayName;
		private String filePath;
		
		public TOC(byte[] data, int from, int bookmarkDataSectionOffset) {
			length = getInteger32(data, from);
			type = getInteger16(data, from + 4);
			flags = getInteger16(data, from + 6);
			level = getInteger32(data, from + 8);
			offsetNext = getInteger32(data, from + 12);
			numberOfRecords = getInteger32(data, from + 16);
			tocRecords = New.list();
			
			// Records follow a 20-byte TOC header at a 12-byte stride; of each record only type,
			// flags and offset, the first 8 bytes, are read.
			int fromIndex = from + 20;
			// Keyed by record type, so a repeated type keeps only its last record.
			Map<Integer, TOCRecord> tocRecordMap = New.map();
			for (int i = 0; i < numberOfRecords; i++) {
				TOCRecord record = new TOCRecord(data, fromIndex + (i * 12), bookmarkDataSectionOffset);
				tocRecords.add(record);
				tocRecordMap.put(record.type, record);
				if (record.type != 0x1004 && record.type == 0xf017) {
					displayName = String.valueOf(record.data.dataObject);
				}
			}
			// The path record holds an array of component records, each prefixed with a slash, so
			// components a and b give /a/b.
			initRecord(tocRecordMap, (tocRecord) -> {
				StringBuilder buffer = new StringBuilder();
				for (Object obj : (Object[])tocRecord.data.dataObject) {
					buffer.append("/");
					if (obj instanceof BookmarkDataRecord) {
						buffer.append(((BookmarkDataRecord)obj).dataObject);
					} else {
						buffer.append(obj);
					}
				}
				filePath = buffer.toString();
			}, 0x1004);
			// The displayName record wins over the fileName record when both exist, and overwrites
			// any name set in the loop.
			initRecord(tocRecordMap, (tocRecord) -> {
				displayName = String.valueOf(tocRecord.data.dataObject);
			}, 0xf017, 0x1020);
		}
		
		// passes the record of the first given type that is present to the consumer
		@SuppressWarnings("boxing")
		private void initRecord(Map<Integer, TOCRecord> tocRecordMap, Consumer<TOCRecord> runnable, int... types) {
			for (int type : types) {
				TOCRecord tocRecord = tocRecordMap.get(type);
				if (tocRecord != null) {
					runnable.accept(tocRecord);
					return;
				}
			}
		}
	}
	private static enum TOCRecordType {
		;
	}
	private static class TOCRecord {
		private final int type;
		@SuppressWarnings("unused")
		private final int flags;
		
		// offset of the BookmarkDataRecord relative to the data section, length is in the BookmarkDataRecord
		private final int offset;
		
		private final BookmarkDataRecord data;
		
		private final String typeString;
		
		public TOCRecord(byte[] data, int from, int bookmarkDataSectionOffset) {
			type = getInteger16(data, from);
			// A readable label for the record type, empty for unknown codes.
			typeString = getTypeString(type);
			flags = getInteger16(data, from + 2);
			offset = getInteger32(data, from + 4);
			// Each TOC record parses its data record at once, at an offset relative to the data
			// section.
			this.data = new BookmarkDataRecord(data, offset + bookmarkDataSectionOffset, bookmarkDataSectionOffset);
		}
		
		private String getTypeString(int type) {
			switch (type) {
			case 0x1004: return "filePath";
			case 0x1005: return "fileInodePath";
			case 0x1010: return "resourceProps";
			case 0x1020: return "fileName";
			case 0x1030: return "fileId";
			case 0x1040: return "fileCreationDate";
			case 0x2000: return "volInfoDepths";
			case 0x2002: return "volPath";
			case 0x2005: return "volURL";
			case 0x2010: return "volName";
			case 0x2011: return "volUUID";
			case 0x2012: return "volSize";
			case 0x2013: return "volCreationDate";
			case 0x2020: return "volProps";
			case 0x2030: return "volWasBoot";
			case 0x2050: return "volMountURL";
			case 0xc001: return "volDepthCountHome";
			case 0xc011: return "username";
			case 0xc012: return "userUID";
			case 0xd010: return "creationOptions";
			case 0xf017: return "displayName";
			case 0xf021: return "iconRef";
			case 0xf030: return "bookmarkCreationDate";
			case 0xf080: return "sandboxInfo";
			}
			return "";
			
		}
	}
	private static class BookmarkDataRecord {
		private final int type;
		private final int length;
		private Object dataObject;
		private final byte[] data;
		
		public BookmarkDataRecord(byte[] data, int from, int bookmarkOffsetData) {
			// A data record is an 8-byte header of payload length and type, then the payload,
			// which is copied out.
			length = getInteger32(data, from);
			type = getInteger32(data, from + 4);
			this.data = new byte[length];
			System.arraycopy(data, from + 8, this.data, 0, length);
			dataObject = null;
			// Types without a case here, and those with empty cases, leave dataObject null.
			switch (type) {
			case 0x0101:
				dataObject = StringUtil.newString(this.data, AbaCharset.UTF_8.getAsString());
				break;
			case 0x0201:
				break;
			case 0x0306:
				break;
			case 0x0400:
				break;
			case 0x0303: 
				dataObject = getInteger32(this.data, 0);
				break;
			case 0x0304: 
				dataObject = getInteger32(this.data, 0);
				break;
			case 0x0501:
				dataObject = Boolean.TRUE;
				break;
			case 0x0601: {
				// The payload is a list of 4-byte offsets, each to another data record relative to
				// the data section; an 8-byte payload gives 2 elements.
				int count = (length+3) / 4;
				BookmarkDataRecord[] offsets = new BookmarkDataRecord[count];
				for (int i = 0; i < count; i++) {
					int offset = getInteger32(this.data, i*4);
					offsets[i] = new BookmarkDataRecord(data, offset + bookmarkOffsetData, bookmarkOffsetData);
				}
				dataObject = offsets;
				break;
			}
			case 0x0901:
				dataObject = StringUtil.newString(this.data, AbaCharset.UTF_8.getAsString());
				break;
			default:
				if (IDEUtil.isInIdeaRunning()) {
					System.out.println(">>"+type+":"+StringUtil.newString(this.data, AbaCharset.UTF_8.getAsString()));
				}
				break;
			}
		}
	}
}
