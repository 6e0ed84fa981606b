package com.tortalia.shafamovie;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.CodeSigner;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The host's part of the package parser: Robolectric parses a package file but cannot collect its
 * signing certificates, so with GET_SIGNATURES this verifies the file's JAR (v1) signature with the
 * JDK and gives its signer's certificate. Like the system, it gives no package for an unsigned or
 * altered file.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowSignedArchives extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected PackageInfo getPackageArchiveInfo(String path, int flags) {
        PackageInfo info = super.getPackageArchiveInfo(path, flags & ~PackageManager.GET_SIGNATURES);
        if (info != null && (flags & PackageManager.GET_SIGNATURES) != 0) {
            info.signatures = signatures(path);
            return info.signatures == null ? null : info;
        }
        return info;
    }

    /** The certificates that sign every entry of the file, or null when one is unsigned or altered. */
    public static Signature[] signatures(String path) {
        try (JarFile jar = new JarFile(path, true)) {
            Certificate[] certs = null;
            byte[] buf = new byte[8192];
            for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                JarEntry entry = e.nextElement();
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                try (InputStream in = jar.getInputStream(entry)) {
                    while (in.read(buf) != -1) {
                        // reading the whole entry checks its digest
                    }
                }
                CodeSigner[] signers = entry.getCodeSigners();
                if (signers == null) {
                    return null;
                }
                certs = signers[0].getSignerCertPath().getCertificates().toArray(new Certificate[0]);
            }
            if (certs == null) {
                return null;
            }
            return new Signature[]{new Signature(certs[0].getEncoded())};
        } catch (IOException | SecurityException | CertificateEncodingException e) {
            return null;
        }
    }
}
