// Stand-in for Minecraft's PersistentStateManager (class_26): one state per id, read from and
// written to <world>/data/<id>.dat.
package net.minecraft;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public class class_26 {
    private final File dir;
    private final Map<String, class_18> states = new HashMap<>();

    public class_26(File dir) {
        this.dir = dir;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(Function<class_2487, T> read, Supplier<T> create, String id) {
        return (T) states.computeIfAbsent(id, k -> {
            File file = new File(dir, id + ".dat");
            if (!file.exists()) return create.get();
            // Reads a Java-serialized compound rather than the compressed NBT file Minecraft
            // writes, so real world data can't be loaded here.
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return read.apply((class_2487) in.readObject());
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("Could not read " + file, e);
            }
        });
    }

    // Writes every dirty state to its file
    public void save() {
        dir.mkdirs();
        states.forEach((id, state) -> {
            if (!state.dirty) return;
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, id + ".dat")))) {
                out.writeObject(state.method_75(new class_2487()));
                state.dirty = false;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }
}
