// Stand-in for outside code: replaces the SIS (student information system) that runs degree audits.
// It answers an audit request with the DegreeAuditReply XML kept in a folder for the student and
// program, as the file <person id>-<program code>.xml, and reads that file as the audit's report.
package obnenix.apis.sis.stub;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;
import org.springframework.util.Assert;

import obnenix.apis.common.Roadmap;
import obnenix.apis.sis.SisAuditNotBeingRunException;
import obnenix.apis.sis.SisAuditRequestException;
import obnenix.apis.sis.SisAuditResultedInErrorException;
import obnenix.apis.sis.interfaces.reply.DegreeAuditReply;
import obnenix.apis.sis.interfaces.request.RequestDetail;
import obnenix.apis.sis.interfaces.request.RequestDocument;
import obnenix.apis.sis.request.AbstractXmlAuditRequester;

/**
 * Loads audits from a folder of DegreeAuditReply XML files. The SIS audit object is the audit's
 * file: the request names it, the reply and the report are read from it and cleanUp deletes it.
 */
public class FolderXmlAuditRequester extends AbstractXmlAuditRequester {

	private static final Logger logger = Logger.getLogger(FolderXmlAuditRequester.class);

	private File folder;

	public void setFolder(String folder) {
		Assert.hasText(folder, "folder must not be empty");
		this.folder = new File(folder);
	}

	/**
	 * Names the file of the first request data's person id and first academic program code.
	 */
	@Override
	protected Object buildSISAuditRequest(RequestDocument requestDoc, Map<String, Object> properties,
			HttpServletRequest request, Roadmap roadmap) {
		RequestDetail.RequestData data = requestDoc.getRequestDetail().getRequestData().get(0);
		String personId = data.getPerson().getPersonID().getPersonIdCode();
		String programCode = data.getDegreeProgram().getAcademicProgram().get(0).getProgramCode();
		return new File(folder, personId + "-" + programCode + ".xml");
	}

	@Override
	protected Object requestAndLoadAudit(Object sisAuditRequest, RequestDocument requestDoc,
			Map<String, Object> properties) throws Exception {
		File file = (File) sisAuditRequest;
		if (!file.isFile()) {
			throw new SisAuditNotBeingRunException("no audit kept in " + file);
		}
		return file;
	}

	@Override
	protected String prettyPrintSisAudit(Object sisAudit) {
		return ((File) sisAudit).getName();
	}

	/**
	 * A missing audit is already a SisAuditNotBeingRunException; every other failure means the
	 * audit data could not be read.
	 */
	@Override
	protected SisAuditRequestException transformSISAuditException(Exception e) {
		if (e instanceof SisAuditRequestException) {
			return (SisAuditRequestException) e;
		}
		return new SisAuditResultedInErrorException(e.getMessage(), e);
	}

	@Override
	protected DegreeAuditReply transformToXmlAudit(Object sisAudit) {
		try {
			return (DegreeAuditReply) JAXBContext.newInstance(DegreeAuditReply.class).createUnmarshaller()
					.unmarshal((File) sisAudit);
		}
		catch (JAXBException e) {
			throw new IllegalStateException("cannot read audit " + sisAudit, e);
		}
	}

	@Override
	protected void cleanUp(Object sisAudit) {
		File file = (File) sisAudit;
		if (!file.delete()) {
			throw new IllegalStateException("cannot delete audit " + file);
		}
		logger.info("deleted audit " + file);
	}

	/**
	 * Reads the report of an audit file, which is its XML text.
	 */
	@Override
	public Reader getReportReader(Object sisAudit, String stuno, boolean isDraggable) {
		Assert.isInstanceOf(File.class, sisAudit);
		try {
			return new InputStreamReader(new FileInputStream((File) sisAudit), "UTF-8");
		}
		catch (IOException e) {
			throw new IllegalStateException("no report for student " + stuno + " in " + sisAudit, e);
		}
	}
}
