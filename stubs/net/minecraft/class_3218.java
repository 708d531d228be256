// Stand-in for Minecraft's ServerWorld (class_3218): a world of air with its persistent state manager.
package net.minecraft;

import java.io.File;

public class class_3218 extends class_1937 {
    private final class_26 persistentStateManager;

    public class_3218(class_5321<class_1937> key, File dataDir) {
        super(key);
        this.persistentStateManager = new class_26(dataDir);
    }

    public class_26 method_17983() {
        return persistentStateManager;
    }
}
