package ch.abacus.java.build;

import ch.abacus.java.IntUtil;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Provides common methods to be used by the build-time tooling.
 *
 */
public final class BuildUtil
{
    // prevent from outside instantiation
    private BuildUtil()
    {
    }

    /**
     * Provides the latest currently known CD-release.
     *
     * @return the latest known CD-release
     */
    public static CDRelease getLatestKnownCDRelease()
    {
        // values() returns a new array on every call, so sorting it here leaves the enum's own
        // order untouched.
        CDRelease[] cdReleases = CDRelease.values();
        Arrays.sort(cdReleases, new Comparator<CDRelease>()
        {
            @Override
            public int compare(CDRelease o1, CDRelease o2)
            {
                // Orders by year, then CD number, then branch; the minor value is ignored. The
                // sort is stable, so on a full tie the later-declared constant ends up last and is
                // returned.
                int res = IntUtil.signum(o1.getYear() - o2.getYear());
                if (res == 0)
                {
                    res = IntUtil.signum(o1.getCDNr() - o2.getCDNr());
                }
                if (res == 0)
                {
                    res = IntUtil.signum(o1.getBranch() - o2.getBranch());
                }
                return res;
            }
        });

        return cdReleases[cdReleases.length - 1];
    }
}
