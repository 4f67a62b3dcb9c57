/*
 * Holds a directory listing together with the time it was taken, which callers use to judge its
 * age. A null listing becomes an empty array. Entries that SystemUtil reports as disconnected
 * network devices are removed, and the rest keep their order; if none are removed, the given array
 * is used as is.
 */
package ch.abacus.ulc.shared.io;

import ch.abacus.java.FileUtil;
import ch.abacus.java.IntSet;
import ch.abacus.ulc.shared.shell.SystemUtil;

import java.io.File;

class AgedFileList {

	public final long CreationTime;
	public final File[] FileList;

	AgedFileList(File[] aFileList) {
		CreationTime = System.currentTimeMillis();
		
		if (aFileList == null){
			FileList = FileUtil.EMPTY_FILE_ARRAY;
		}
		else {

			// filter out disconnected network devices
			IntSet disconnectedIndexes = new IntSet();
			for(int i = 0; i < aFileList.length ; i++){
				if (SystemUtil.isDisconnectedNetWorkDevice(aFileList[i])) {
					disconnectedIndexes.add(i);
				}
			}

			if (disconnectedIndexes.isEmpty()){
				FileList = aFileList;
				
			} else {
				// The new size is the number of entries left after the filter, which the second
				// pass fills exactly.
				FileList = new File[aFileList.length - disconnectedIndexes.size()];
				
				int keptIndex = 0;
				for(int i = 0; i < aFileList.length ; i++){
					if (!disconnectedIndexes.contains(i)) {
						FileList[keptIndex++] = aFileList[i];
					}
				}
			}
		}
	}
}
