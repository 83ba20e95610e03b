// Stand-in for the java-mdfe library, written from the calls of this project.
@XmlSchema(namespace = "http://www.portalfiscal.inf.br/mdfe", elementFormDefault = XmlNsForm.QUALIFIED,
		xmlns = @XmlNs(prefix = "", namespaceURI = "http://www.portalfiscal.inf.br/mdfe"))
@XmlAccessorType(XmlAccessType.FIELD)
package br.com.swconsultoria.mdfe.schema_300.retConsSitMDFe;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
