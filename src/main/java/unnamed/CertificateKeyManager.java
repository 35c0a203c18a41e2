/*
 * Serves as the TLS server key manager for locally issued certificates, using a three-level chain:
 * a self-signed root, an intermediate signed by the root, and per-host leaf certificates signed by
 * the intermediate. The constructor either loads the root, intermediate and server keys from a JKS
 * store in the work directory or, when no store exists, generates three RSA key pairs, saves them
 * and exports the root as a PEM file. During a handshake, chooseServerAlias turns a port-keyed
 * entry of pendingAliases into a host alias. getCertificateChain then builds and caches a leaf for
 * that host, and every leaf shares one server key pair.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.X509KeyManager;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public final class CertificateKeyManager implements X509KeyManager {
    private JcaContentSignerBuilder signerBuilder;
    private JcaX509CertificateConverter certConverter;
    private X500Name intermediateName;
    private X500Name serverName;
    /**
     * Start of the leaf validity window, shared by every leaf this instance issues.
     */
    private Date validFrom;
    private Date validTo;
    private X509Certificate rootCert;
    private X509Certificate intermediateCert;
    private PrivateKey rootKey;
    private PrivateKey intermediateKey;
    private PrivateKey serverKey;
    private PublicKey rootPublicKey;
    private PublicKey intermediatePublicKey;
    private PublicKey serverPublicKey;
    /**
     * Shared across instances and keyed by an Integer socket port, with the host alias to present
     * on that connection as the value. chooseServerAlias removes each entry as it reads it, so an
     * entry serves one handshake.
     */
    public static Map pendingAliases = new HashMap();
    /**
     * Leaf certificates by alias, guarded by its own lock in getCertificateChain so each host's
     * leaf is created once per instance.
     */
    private Map certificateCache = new HashMap();
    /**
     * Next leaf serial number, seeded with the construction time in milliseconds and incremented
     * for each leaf.
     */
    private long serialCounter = System.currentTimeMillis();

    static {
        // the certificates are built and converted by the Bouncy Castle provider ("BC")
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    public CertificateKeyManager() {
        try {
            String storeName = "MM3-WebAssistant";
            // Every certificate is signed with SHA-256 with RSA through the "BC" provider
            // registered above.
            this.signerBuilder = (new JcaContentSignerBuilder("SHA256WithRSA")).setProvider("BC");
            this.certConverter = (new JcaX509CertificateConverter()).setProvider("BC");
            X500Name rootName = new X500Name("O=" + storeName + ",CN=" + storeName + " CA Root,OU=vendor.example");
            this.intermediateName = new X500Name("O=" + storeName + ",CN=" + storeName + " CA Intermediate,OU=vendor.example");
            // Every leaf carries this same subject; the host it serves appears only in its subject
            // alternative name.
            this.serverName = new X500Name("O=" + storeName + ",CN=site.example,OU=vendor.example");
            // validity dates are counted from January 1st, 04:00 UTC of the current year
            Calendar calendar;
            (calendar = (new GregorianCalendar())).setFirstDayOfWeek(2);
            calendar.setMinimalDaysInFirstWeek(4);
            calendar.setLenient(true);
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            // Calendar constants: 2 is MONTH, 5 DAY_OF_MONTH, 11 HOUR_OF_DAY, 12 MINUTE, 13 SECOND
            // and 14 MILLISECOND, so these calls move the calendar to the start of the year while
            // keeping today's year.
            calendar.set(2, 0);
            calendar.set(5, 1);
            calendar.set(11, 4);
            calendar.set(12, 0);
            calendar.set(13, 0);
            calendar.set(14, 0);
            // Forces the calendar to resolve the fields just set before the year is read and hours
            // are added.
            calendar.getTimeInMillis();
            // Field 1 is YEAR; the year becomes the intermediate's serial number, so each year's
            // intermediate gets a new serial.
            int year = calendar.get(1);
            // With start T = Jan 1 04:00 UTC of year Y, the root starts Dec 30 04:00 of Y-1, the
            // intermediate Dec 30 08:00 and leaves Dec 30 12:00. Adding 72 hours and 24 months
            // then ends the intermediate on Jan 2 12:00 of Y+2, and minus 4 hours ends leaves on
            // Jan 2 08:00 of Y+2. Each level therefore starts after, and ends before, the level
            // that signs it.
            calendar.add(11, -48);
            Date rootValidFrom = calendar.getTime();
            calendar.add(11, 4);
            Date intermediateValidFrom = calendar.getTime();
            calendar.add(11, 4);
            this.validFrom = calendar.getTime();
            calendar.add(11, 72);
            calendar.add(2, 24);
            Date intermediateValidTo = calendar.getTime();
            calendar.add(11, -4);
            this.validTo = calendar.getTime();
            // The keystore and every key entry share this password, the characters of the store
            // name.
            char[] password = storeName.toCharArray();
            KeyStore keyStore = KeyStore.getInstance("JKS");
            File certDir = new File(AppConfig.instance.workDir, "config/certificate/");
            File storeFile = new File(certDir, storeName + ".jks");
            // An existing store means earlier keys are reused, so the root certificate and all
            // keys stay the same across runs.
            if (storeFile.isFile()) {
                keyStore.load(new FileInputStream(storeFile), password);
                // Alias suffixes -0, -1 and -2 hold the root, intermediate and server entries.
                this.rootCert = (X509Certificate) keyStore.getCertificate(storeName + "-0");
                this.rootKey = (PrivateKey) keyStore.getKey(storeName + "-0", password);
                this.rootPublicKey = this.rootCert.getPublicKey();
                this.intermediateCert = (X509Certificate) keyStore.getCertificate(storeName + "-1");
                this.intermediateKey = (PrivateKey) keyStore.getKey(storeName + "-1", password);
                this.intermediatePublicKey = this.intermediateCert.getPublicKey();
                // the intermediate certificate is re-issued with this year's validity
                JcaX509v3CertificateBuilder intermediateBuilder;
                (intermediateBuilder = (new JcaX509v3CertificateBuilder(rootName, BigInteger.valueOf((long) year), intermediateValidFrom, intermediateValidTo, this.intermediateName, this.intermediatePublicKey))).addExtension(Extension.basicConstraints, true, new BasicConstraints(0));
                // Re-signed with the loaded root key over the same intermediate key, so the stored
                // intermediate's dates never limit chains. The new certificate is held only in
                // memory and is not written back to the store.
                this.intermediateCert = this.certConverter.getCertificate(intermediateBuilder.build(this.signerBuilder.build(this.rootKey)));
                // The stored server certificate is read only for its public key; leaves are issued
                // per host in getCertificateChain.
                X509Certificate serverCert = (X509Certificate) keyStore.getCertificate(storeName + "-2");
                this.serverKey = (PrivateKey) keyStore.getKey(storeName + "-2", password);
                this.serverPublicKey = serverCert.getPublicKey();
            } else {
                certDir.mkdirs();
                KeyPairGenerator generator;
                (generator = KeyPairGenerator.getInstance("RSA", "BC")).initialize(2048);
                KeyPair pair;
                this.rootPublicKey = (pair = generator.generateKeyPair()).getPublic();
                this.rootKey = pair.getPrivate();
                // Continues from the leaf end of Jan 2 08:00 of Y+2: adding 8 hours gives 16:00,
                // and adding 1176 months (98 years) gives a root end of Jan 2 16:00 of Y+100.
                calendar.add(11, 8);
                calendar.add(2, 1176);
                X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(rootName, BigInteger.ZERO, rootValidFrom, calendar.getTime(), rootName, this.rootPublicKey);
                // Path length 1 lets the root sign one CA level below it, the intermediate, whose
                // path length 0 lets it sign only end-entity certificates.
                builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(1));
                this.rootCert = this.certConverter.getCertificate(builder.build(this.signerBuilder.build(this.rootKey)));
                generator.initialize(2048);
                pair = generator.generateKeyPair();
                this.intermediatePublicKey = pair.getPublic();
                this.intermediateKey = pair.getPrivate();
                (builder = new JcaX509v3CertificateBuilder(rootName, BigInteger.valueOf((long) year), intermediateValidFrom, intermediateValidTo, this.intermediateName, this.intermediatePublicKey)).addExtension(Extension.basicConstraints, true, new BasicConstraints(0));
                this.intermediateCert = this.certConverter.getCertificate(builder.build(this.signerBuilder.build(this.rootKey)));
                generator.initialize(2048);
                pair = generator.generateKeyPair();
                this.serverPublicKey = pair.getPublic();
                this.serverKey = pair.getPrivate();
                // Issues a leaf for a fixed host so that the store's server entry has a
                // certificate chain to hold the server key.
                X509Certificate serverCert = this.createServerCertificate("www.site.example");
                // Loading with a null stream creates an empty keystore, which must happen before
                // any entry is set.
                keyStore.load(null, password);
                keyStore.setKeyEntry(storeName + "-0", this.rootKey, password, new X509Certificate[]{this.rootCert});
                keyStore.setKeyEntry(storeName + "-1", this.intermediateKey, password, new X509Certificate[]{this.intermediateCert});
                keyStore.setKeyEntry(storeName + "-2", this.serverKey, password, new X509Certificate[]{serverCert});
                keyStore.store(new FileOutputStream(storeFile), password);
                StringBuilder pem;
                (pem = new StringBuilder(900)).append("-----" + "BEGIN CERTIFICATE" + "-----\n");
                pem.append(Base64.getEncoder().encodeToString(this.rootCert.getEncoded()));
                pem.append("\n-----" + "END CERTIFICATE" + "-----\n");
                OutputStream stream;
                (stream = new FileOutputStream(new File(certDir, storeName + ".cer"))).write(pem.toString().getBytes("US-ASCII"));
                stream.flush();
                stream.close();
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, escapes the constructor unchanged, so no half-built
            // manager is returned.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket) {
        // Returns no alias, so this manager never supplies a client certificate.
        return null;
    }

    @Override
    public final String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
        return "RSA".equals(keyType) ? (String) pendingAliases.remove(Integer.valueOf(socket.getPort())) : null;
    }

    @Override
    public final String[] getClientAliases(String keyType, Principal[] issuers) {
        return null;
    }

    @Override
    public final String[] getServerAliases(String keyType, Principal[] issuers) {
        // Alias lists are never offered; only chooseServerAlias selects an alias.
        return null;
    }

    @Override
    public final X509Certificate[] getCertificateChain(String alias) {
        if (alias != null) {
            try {
                X509Certificate[] chain;
                synchronized (this.certificateCache) {
                    X509Certificate certificate;
                    // Built under the lock so concurrent handshakes for the same host do not issue
                    // two leaves, and serialCounter advances for one caller at a time.
                    if ((certificate = (X509Certificate) this.certificateCache.get(alias)) == null) {
                        certificate = this.createServerCertificate(alias);
                        this.certificateCache.put(alias, certificate);
                    }
                    // Ordered leaf first, then intermediate, then root, the order in which TLS
                    // sends a chain.
                    chain = new X509Certificate[]{certificate, this.intermediateCert, this.rootCert};
                }

                return chain;
            } catch (Exception e) {
                // A failed build returns null and caches nothing, so the next call for that alias
                // tries again.
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public final PrivateKey getPrivateKey(String alias) {
        // Every alias maps to the single server private key, which matches the public key in every
        // leaf.
        return alias != null ? this.serverKey : null;
    }

    private X509Certificate createServerCertificate(String host) throws Exception {
        long serial = this.serialCounter++;
        X509v3CertificateBuilder builder;
        // An IP address host is named as such, any other host as a DNS name.
        int nameType = host.matches("[0-9.]+") || host.indexOf(':') != -1 ? GeneralName.iPAddress : GeneralName.dNSName;
        (builder = new JcaX509v3CertificateBuilder(this.intermediateName, BigInteger.valueOf(serial), this.validFrom, this.validTo, this.serverName, this.serverPublicKey)).addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(nameType, host)));
        // The subject alternative name is non-critical, and signing with the intermediate key
        // makes the leaf chain to the intermediate and root returned by getCertificateChain.
        return this.certConverter.getCertificate(builder.build(this.signerBuilder.build(this.intermediateKey)));
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
