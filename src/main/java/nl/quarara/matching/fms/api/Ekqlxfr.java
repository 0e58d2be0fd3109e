package nl.quarara.matching.fms.api;

import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.fms.japi.EKQLXFRAdapter;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.script.HostSession;
import nl.quarara.matching.script.fms.FMSAdapterTools;

/**
 * The FMS data library of the operation area of a match source (fetch method
 * "2|4/area/administration/bookyear"), through the FMS program EKQLXFR, as the financial login of
 * GeneralHelper finds it.
 */
public class Ekqlxfr {
	private MatchSource matchSource;

	public Ekqlxfr(MatchSource matchSource) {
		this.matchSource = matchSource;
	}

	public String getDataLib() throws Exception {
		String[] parm = matchSource.getFetchMethod().split("/");
		HostSession host = new HostSession(matchSource);
		try {
			EKQLXFRAdapter ekqlxfrAdapter = new EKQLXFRAdapter(host.getAs400());
			ekqlxfrAdapter.setVerzorgingsgebiedAsRestrictor(parm[1]);
			ekqlxfrAdapter.execute();
			if (ekqlxfrAdapter.getP0RTN().trim().length() > 0)
				throw new UserMessageException("Fout in call naar ekqlxfr: foutcode='" + ekqlxfrAdapter.getP0RTN() + "', melding="
						+ new FMSAdapterTools(host.getAs400()).getMessage(ekqlxfrAdapter.getP0RTN()));
			return ekqlxfrAdapter.getVerzGebBibliotheekNaam().trim();
		} finally {
			host.close();
		}
	}
}
