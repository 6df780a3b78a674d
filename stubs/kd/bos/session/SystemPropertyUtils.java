// Stand-in for the platform's tenant settings: a setting is read from the JVM system property of its key.
package kd.bos.session;

public class SystemPropertyUtils {
    public static String getProptyByTenant(String key, String tenantId) {
        return System.getProperty(key);
    }
}
