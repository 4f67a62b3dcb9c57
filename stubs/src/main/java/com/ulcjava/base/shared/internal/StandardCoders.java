// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.shared.internal;

import com.ulcjava.base.shared.CoderRegistry;
import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.function.Supplier;

import javax.swing.KeyStroke;

/**
 * The coders of the plain Java values every session needs (strings, numbers, arrays, collections,
 * AWT values, {@link Oid}, {@link Anything}). The peer class name of each is the class name itself.
 * They serve whenever the session's coder registry has no coder of its own for a value.
 */
public final class StandardCoders {

    /** Strings longer than this go as {@value #LONG_STRING} in chunks (writeUTF holds 64 KB). */
    private static final int CHUNK = 16000;

    public static final String LONG_STRING = "ulc.LongString";

    private static final CoderRegistry STANDARD = new CoderRegistry();

    private StandardCoders() {
    }

    /**
     * Registers the standard coders in a registry (the default coder registry provider does it).
     */
    public static void registerAll(CoderRegistry registry) {
        registry.getCoders().putAll(STANDARD.getCoders());
    }

    /**
     * The coder writing a value: the registry's for its class or a superclass, else a standard one.
     */
    public static IStreamCoder coderFor(CoderRegistry registry, Object value) {
        Class<?> type = value.getClass();
        if (value instanceof IStreamCoder) {
            return (IStreamCoder) value; // a value that writes itself
        }
        if (value instanceof String && ((String) value).length() > CHUNK) {
            return STANDARD.getCoder(LONG_STRING);
        }
        IStreamCoder coder = registry.getCoder(type);
        if (coder == null) {
            coder = STANDARD.getCoder(type);
        }
        if (coder != null) {
            return coder;
        }
        if (type.isArray()) {
            return new ArrayCoder(type);
        }
        if (value instanceof Enum) {
            return new EnumCoder(((Enum<?>) value).getDeclaringClass());
        }
        if (value instanceof Map) {
            return STANDARD.getCoder(LinkedHashMap.class);
        }
        if (value instanceof Set) {
            return STANDARD.getCoder(LinkedHashSet.class);
        }
        if (value instanceof Collection) {
            return STANDARD.getCoder(ArrayList.class);
        }
        return null;
    }

    /**
     * The coder reading a value the peer wrote under a class name.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static IStreamCoder coderFor(CoderRegistry registry, String className) {
        IStreamCoder coder = registry.getCoder(className);
        if (coder == null) {
            coder = STANDARD.getCoder(className);
        }
        if (coder != null) {
            return coder;
        }
        if (className.startsWith("[")) {
            Class<?> type = load(className);
            return new ArrayCoder(type != null ? type : Object[].class);
        }
        Class<?> type = load(className);
        if (type != null && type.isEnum()) {
            return new EnumCoder((Class) type);
        }
        return null;
    }

    static Class<?> load(String className) {
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            return Class.forName(className, false, loader != null ? loader : StandardCoders.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            try {
                return Class.forName(className, false, StandardCoders.class.getClassLoader());
            } catch (ClassNotFoundException | LinkageError e2) {
                return null;
            }
        }
    }

    private interface Writer {
        void write(IObjectOutputStream out, Object o) throws IOException;
    }

    private interface Reader {
        Object read(IObjectInputStream in) throws IOException;
    }

    private static void add(Class<?> type, Writer writer, Reader reader) {
        add(type.getName(), writer, reader);
    }

    private static void add(final String name, final Writer writer, final Reader reader) {
        STANDARD.registerCoder(name, new IStreamCoder() {
            @Override
            public String getPeerClassName() {
                return name;
            }

            @Override
            public void writeObject(IObjectOutputStream out, Object data) throws IOException {
                writer.write(out, data);
            }

            @Override
            public Object readObject(IObjectInputStream in) throws IOException {
                return reader.read(in);
            }
        });
    }

    private static <C extends Collection<Object>> void addCollection(Class<?> type, final Supplier<C> factory) {
        add(type, (out, o) -> {
            Collection<?> c = (Collection<?>) o;
            out.writeInt(c.size());
            for (Object e : c) {
                out.writeObject(e);
            }
        }, in -> {
            int n = in.readInt();
            C c = factory.get();
            for (int i = 0; i < n; i++) {
                c.add(in.readObject());
            }
            return c;
        });
    }

    private static <M extends Map<Object, Object>> void addMap(Class<?> type, final Supplier<M> factory) {
        add(type, (out, o) -> {
            Map<?, ?> m = (Map<?, ?>) o;
            out.writeInt(m.size());
            for (Map.Entry<?, ?> e : m.entrySet()) {
                out.writeObject(e.getKey());
                out.writeObject(e.getValue());
            }
        }, in -> {
            int n = in.readInt();
            M m = factory.get();
            for (int i = 0; i < n; i++) {
                Object key = in.readObject();
                m.put(key, in.readObject());
            }
            return m;
        });
    }

    static {
        STANDARD.registerCoder(com.ulcjava.base.shared.FileChooserConfig.class, com.ulcjava.base.shared.FileChooserConfig.CODER);
        STANDARD.registerCoder(com.ulcjava.base.client.ClientInfo.class, com.ulcjava.base.client.ClientInfo.CODER);
        add(String.class, (out, o) -> out.writeUTF((String) o), in -> in.readUTF());
        add(LONG_STRING, (out, o) -> {
            String s = (String) o;
            int n = (s.length() + CHUNK - 1) / CHUNK;
            out.writeInt(n);
            for (int i = 0; i < n; i++) {
                out.writeUTF(s.substring(i * CHUNK, Math.min(s.length(), (i + 1) * CHUNK)));
            }
        }, in -> {
            int n = in.readInt();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < n; i++) {
                sb.append(in.readUTF());
            }
            return sb.toString();
        });
        add(Integer.class, (out, o) -> out.writeInt((Integer) o), in -> in.readInt());
        add(Long.class, (out, o) -> out.writeLong((Long) o), in -> in.readLong());
        add(Short.class, (out, o) -> out.writeShort((Short) o), in -> in.readShort());
        add(Byte.class, (out, o) -> out.writeByte((Byte) o), in -> in.readByte());
        add(Boolean.class, (out, o) -> out.writeBoolean((Boolean) o), in -> in.readBoolean());
        add(Character.class, (out, o) -> out.writeChar((Character) o), in -> in.readChar());
        add(Float.class, (out, o) -> out.writeFloat((Float) o), in -> in.readFloat());
        add(Double.class, (out, o) -> out.writeDouble((Double) o), in -> in.readDouble());
        add(BigDecimal.class, (out, o) -> out.writeUTF(((BigDecimal) o).toString()), in -> new BigDecimal(in.readUTF()));
        add(BigInteger.class, (out, o) -> out.writeUTF(o.toString()), in -> new BigInteger(in.readUTF()));
        add(Date.class, (out, o) -> out.writeLong(((Date) o).getTime()), in -> new Date(in.readLong()));
        add(Oid.class, (out, o) -> out.writeInt(((Oid) o).getId()), in -> Oid.getOid(in.readInt()));
        add(Anything.class, (out, o) -> out.writeObject(((Anything) o).toObject()), in -> new Anything(in.readObject()));
        addCollection(ArrayList.class, ArrayList::new);
        addCollection(LinkedList.class, LinkedList::new);
        addCollection(Vector.class, Vector::new);
        addCollection(HashSet.class, HashSet::new);
        addCollection(LinkedHashSet.class, LinkedHashSet::new);
        addCollection(TreeSet.class, TreeSet::new);
        addMap(HashMap.class, HashMap::new);
        addMap(LinkedHashMap.class, LinkedHashMap::new);
        addMap(TreeMap.class, TreeMap::new);
        addMap(Hashtable.class, Hashtable::new);
        add(Properties.class, (out, o) -> {
            Properties p = (Properties) o;
            Set<String> names = p.stringPropertyNames();
            out.writeInt(names.size());
            for (String name : names) {
                out.writeUTF(name);
                out.writeObject(p.getProperty(name));
            }
        }, in -> {
            Properties p = new Properties();
            int n = in.readInt();
            for (int i = 0; i < n; i++) {
                String name = in.readUTF();
                Object value = in.readObject();
                if (value != null) {
                    p.setProperty(name, value.toString());
                }
            }
            return p;
        });
        add(Color.class, (out, o) -> out.writeInt(((Color) o).getRGB()), in -> new Color(in.readInt(), true));
        add(Dimension.class, (out, o) -> {
            out.writeInt(((Dimension) o).width);
            out.writeInt(((Dimension) o).height);
        }, in -> new Dimension(in.readInt(), in.readInt()));
        add(Point.class, (out, o) -> {
            out.writeInt(((Point) o).x);
            out.writeInt(((Point) o).y);
        }, in -> new Point(in.readInt(), in.readInt()));
        add(Insets.class, (out, o) -> {
            Insets i = (Insets) o;
            out.writeInt(i.top);
            out.writeInt(i.left);
            out.writeInt(i.bottom);
            out.writeInt(i.right);
        }, in -> new Insets(in.readInt(), in.readInt(), in.readInt(), in.readInt()));
        add(Rectangle.class, (out, o) -> {
            Rectangle r = (Rectangle) o;
            out.writeInt(r.x);
            out.writeInt(r.y);
            out.writeInt(r.width);
            out.writeInt(r.height);
        }, in -> new Rectangle(in.readInt(), in.readInt(), in.readInt(), in.readInt()));
        add(Font.class, (out, o) -> {
            Font f = (Font) o;
            out.writeUTF(f.getName());
            out.writeInt(f.getStyle());
            out.writeInt(f.getSize());
        }, in -> new Font(in.readUTF(), in.readInt(), in.readInt()));
        add(Locale.class, (out, o) -> out.writeUTF(((Locale) o).toLanguageTag()), in -> Locale.forLanguageTag(in.readUTF()));
        add(KeyStroke.class, (out, o) -> {
            KeyStroke k = (KeyStroke) o;
            out.writeInt(k.getKeyCode());
            out.writeChar(k.getKeyChar());
            out.writeInt(k.getModifiers());
            out.writeBoolean(k.isOnKeyRelease());
        }, in -> {
            int code = in.readInt();
            char c = in.readChar();
            int modifiers = in.readInt();
            boolean release = in.readBoolean();
            return code == KeyEvent.VK_UNDEFINED ? KeyStroke.getKeyStroke(Character.valueOf(c), modifiers) : KeyStroke.getKeyStroke(code, modifiers, release);
        });
    }

    /**
     * Any array: its length, then its elements (primitives as such, others as objects).
     */
    static final class ArrayCoder implements IStreamCoder {

        private final Class<?> fType;

        ArrayCoder(Class<?> type) {
            fType = type;
        }

        @Override
        public String getPeerClassName() {
            return fType.getName();
        }

        @Override
        public void writeObject(IObjectOutputStream out, Object data) throws IOException {
            int n = Array.getLength(data);
            out.writeInt(n);
            Class<?> c = fType.getComponentType();
            for (int i = 0; i < n; i++) {
                if (c == int.class) {
                    out.writeInt(Array.getInt(data, i));
                } else if (c == byte.class) {
                    out.writeByte(Array.getByte(data, i));
                } else if (c == boolean.class) {
                    out.writeBoolean(Array.getBoolean(data, i));
                } else if (c == long.class) {
                    out.writeLong(Array.getLong(data, i));
                } else if (c == short.class) {
                    out.writeShort(Array.getShort(data, i));
                } else if (c == char.class) {
                    out.writeChar(Array.getChar(data, i));
                } else if (c == float.class) {
                    out.writeFloat(Array.getFloat(data, i));
                } else if (c == double.class) {
                    out.writeDouble(Array.getDouble(data, i));
                } else {
                    out.writeObject(Array.get(data, i));
                }
            }
        }

        @Override
        public Object readObject(IObjectInputStream in) throws IOException {
            int n = in.readInt();
            Class<?> c = fType.getComponentType();
            Object result = Array.newInstance(c, n);
            for (int i = 0; i < n; i++) {
                if (c == int.class) {
                    Array.setInt(result, i, in.readInt());
                } else if (c == byte.class) {
                    Array.setByte(result, i, in.readByte());
                } else if (c == boolean.class) {
                    Array.setBoolean(result, i, in.readBoolean());
                } else if (c == long.class) {
                    Array.setLong(result, i, in.readLong());
                } else if (c == short.class) {
                    Array.setShort(result, i, in.readShort());
                } else if (c == char.class) {
                    Array.setChar(result, i, in.readChar());
                } else if (c == float.class) {
                    Array.setFloat(result, i, in.readFloat());
                } else if (c == double.class) {
                    Array.setDouble(result, i, in.readDouble());
                } else {
                    Object e = in.readObject();
                    if (e != null && !c.isInstance(e)) {
                        throw new IOException(e.getClass().getName() + " in array of " + c.getName());
                    }
                    Array.set(result, i, e);
                }
            }
            return result;
        }
    }

    /**
     * An enum constant by name.
     */
    static final class EnumCoder<E extends Enum<E>> implements IStreamCoder {

        private final Class<E> fType;

        EnumCoder(Class<E> type) {
            fType = type;
        }

        @Override
        public String getPeerClassName() {
            return fType.getName();
        }

        @Override
        public void writeObject(IObjectOutputStream out, Object data) throws IOException {
            out.writeUTF(((Enum<?>) data).name());
        }

        @Override
        public Object readObject(IObjectInputStream in) throws IOException {
            return Enum.valueOf(fType, in.readUTF());
        }
    }

}
