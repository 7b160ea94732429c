// Stand-in for the maker's ad network services (com.lordavia.ad.service), which no registry serves and which are not rebuilt here: the Facebook start-up service, as the plain one.
package com.lordavia.ad.service.facebookad;

public class AdService extends com.lordavia.ad.service.AdService {
}
