import java.io.*;
import java.nio.file.*;
import java.util.zip.*;
import org.objectweb.asm.*;

/**
 * Build step: copies classes out of a jar without one of their methods, for the compile class path only.
 * android-all holds the framework's hidden API, which the public SDK leaves out; the hidden
 * Context.getUserId() clashes with CoreApp.getUserId() at compile time (not at run time).
 * Usage: StripHiddenMethod JAR OUTDIR METHOD DESC CLASS...
 */
public class StripHiddenMethod {
    public static void main(String[] a) throws Exception {
        try (ZipFile zip = new ZipFile(a[0])) {
            for (int i = 4; i < a.length; i++) {
                ClassReader reader = new ClassReader(zip.getInputStream(zip.getEntry(a[i] + ".class")));
                ClassWriter writer = new ClassWriter(0);
                reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
                    @Override
                    public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] ex) {
                        return name.equals(a[2]) && desc.equals(a[3]) ? null : super.visitMethod(access, name, desc, sig, ex);
                    }
                }, 0);
                Path out = Paths.get(a[1], a[i] + ".class");
                Files.createDirectories(out.getParent());
                Files.write(out, writer.toByteArray());
            }
        }
    }
}
