import java.io.*;
import java.nio.file.*;
import java.util.zip.*;
import org.objectweb.asm.*;

/**
 * Build step: copies one class out of a jar without one of its methods, for the compile class path only.
 * android-all holds the framework's hidden API, which the public SDK leaves out; the hidden
 * ContextWrapper.getUserId() clashes with CoreApp.getUserId() at compile time (not at run time).
 * Usage: StripHiddenMethod JAR OUTDIR CLASS METHOD DESC
 */
public class StripHiddenMethod {
    public static void main(String[] a) throws Exception {
        try (ZipFile zip = new ZipFile(a[0])) {
            ClassReader reader = new ClassReader(zip.getInputStream(zip.getEntry(a[2] + ".class")));
            ClassWriter writer = new ClassWriter(0);
            reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
                @Override
                public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] ex) {
                    return name.equals(a[3]) && desc.equals(a[4]) ? null : super.visitMethod(access, name, desc, sig, ex);
                }
            }, 0);
            Path out = Paths.get(a[1], a[2] + ".class");
            Files.createDirectories(out.getParent());
            Files.write(out, writer.toByteArray());
        }
    }
}
