/*
 * Holds parsed HTTP-DNS response data: a response carrying a code, a status and a list of domains,
 * and an inner IpDomain per domain holding its name, ips and ttl. DnsListManager creates a
 * DnsResponse only to serve as the enclosing instance of each IpDomain, and reads only the ips.
 */
package cn.uc.paysdk.framework.common.dns;

import cn.uc.paysdk.framework.common.dns2.DnsLogger.Logger;

import java.util.List;

/**
 * Dns Response Object
 * Used for domain name resolution, serialized response body, etc.
 */
public class DnsResponse {

    private String code; // errorCode
    private String status; // success
    private List<IpDomain> domains; // ip

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<IpDomain> getDomains() {
        return domains;
    }

    public void setDomains(List<IpDomain> domains) {
        this.domains = domains;
    }

    /**
     * Non-static inner class; instances are created as response.new IpDomain() and keep a
     * reference to that response.
     */
    public class IpDomain implements Cloneable {

        private final String TAG = DnsResponse.IpDomain.class.getSimpleName();

        /**
         * Delegates to copy, which returns null instead of throwing.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return this.copy();
        }
        //Domain name
        private String domainName;

        private List<String> ips; // ip

        /**
         * Kept as the raw string from the JSON ttl field; nothing here converts it to a number.
         */
        private String ttl; // validTime

        public String getDomainName() {
            return domainName;
        }

        public void setDomainName(String domainName) {
            this.domainName = domainName;
        }

        public List<String> getIps() {
            return ips;
        }

        public void setIps(List<String> ips) {
            this.ips = ips;
        }

        public String getTtl() {
            return ttl;
        }

        public void setTtl(String ttl) {
            this.ttl = ttl;
        }

        /**
         * Object.clone gives a shallow copy, so the copy shares the same ips list object and the
         * same enclosing DnsResponse. Because the class implements Cloneable, the catch branch is
         * not reached by Object.clone.
         */
        public DnsResponse.IpDomain copy() {
            DnsResponse.IpDomain vo = null;
            try {
                vo = (DnsResponse.IpDomain) super.clone();
            } catch (CloneNotSupportedException e) {
                Logger.logError(TAG, e.getMessage());
            }
            return vo;
        }

        @Override
        public String toString() {
            return "IpDomain{" +
                    "dn='" + domainName + '\'' +
                    ", ips=" + ips +
                    ", ttl='" + ttl + '\'' +
                    '}';
        }
    }
}
