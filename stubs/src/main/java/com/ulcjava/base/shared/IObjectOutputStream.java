// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.shared;

import java.io.IOException;

public interface IObjectOutputStream {

    void writeObject(Object o) throws IOException;

    void writeBoolean(boolean b) throws IOException;

    void writeByte(byte b) throws IOException;

    void writeChar(char c) throws IOException;

    void writeShort(short s) throws IOException;

    void writeInt(int i) throws IOException;

    void writeLong(long l) throws IOException;

    void writeFloat(float f) throws IOException;

    void writeDouble(double d) throws IOException;

    void writeUTF(String s) throws IOException;

    void flush() throws IOException;

    void close() throws IOException;
}
